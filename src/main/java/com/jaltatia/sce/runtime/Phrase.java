/*
 * A phrase holds a file name, text and a type, and writes itself by binding to the output
 * generator's session and calling that generator's begin and end hooks, either as a phrase or as
 * audio media. The bound session is what getURL later uses to pick the current language and build
 * the file URL. So getURL needs a session already bound, for example by a prior generate call.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.PhraseFinder;
import com.jaltatia.sce.runtime.internal.PhrasesetFinder;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.net.URL;

public class Phrase implements IGenerator, Cloneable {
	final static boolean ENABLE_SANITY_CHECKS = true;

	public static enum Type {
		STANDALONE,
		PHRASESET_PHRASE,
		MMF
	};

	private String fileName;
	private String text;
	private Type type = Type.STANDALONE;
	protected SCESession mySession;

	//	Setting the output on the phrase
	public final void generate(IOutputGenerator generator) {
		if (ENABLE_SANITY_CHECKS) {
			// A phrase bound to one session and handed a generator for another throws rather than
			// switching sessions; a null session means not yet bound.
			if ((mySession != null) && (mySession != generator.getMySession())) {
				throw new IllegalStateException("Sanity check failure!  Session should be the same as the output generator session.");
			}
		}

		mySession = generator.getMySession();
		generator.phraseBegin(this);
		generator.phraseEnd(this);
	}

	// Generates this phrase as audio media
	public final void generateAsMedia(IOutputGenerator generator)
	{
		if (ENABLE_SANITY_CHECKS) {
			if ((mySession != null) && (mySession != generator.getMySession())) {
				throw new IllegalStateException("Sanity check failure!  Session should be the same as the output generator session.");
			}
		}

		mySession = generator.getMySession();

		generator.audioMediaPhraseBegin(this);
		generator.audioMediaPhraseEnd(this);
	}

	//Getting the URL for a phrase
	public String getURL() {
		String name;

		// Only STANDALONE uses the phrase finder; PHRASESET_PHRASE and MMF both resolve through
		// the phraseset finder.
		if(type == Type.STANDALONE) {
			name = PhraseFinder.getPhraseFinder(mySession.getCurrentLanguage()).resolveResourceName(getFileName());
		} else {
			name = PhrasesetFinder.getPhrasesetFinder(mySession.getCurrentLanguage()).resolveResourceName(getFileName());
		}
		URL url =  mySession.getFileURL(name);
		return (url.toString());
	}

	//Getting the text for a phrase
	public String getText() {
		return text;
	}

	//Setting the file name for a phrase
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	//Setting the text for a phrase
	public final void setText(String text) {
		this.text = text;
	}

	public final void setType(Type type) {
		this.type = type;
	}

	public final Type getType() {
		return type;
	}

	//Getting the file name for a phrase
	public String getFileName() {
		return fileName;
	}

	public SCESession getMySession() {
		return mySession;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		Phrase clone = (Phrase) super.clone();
		// The clone starts unbound, so it passes the session check in generate under any session.
		clone.mySession = null;
		return clone;
	}
}
