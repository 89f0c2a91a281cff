package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;

/**
 * A node that answers the browser with a page. The page is written by the output generator that
 * fits the browser: begin, the document body, the post-generation items, end, send. On an error,
 * in the node's work or while the page is written, the page is started again and holds the
 * runtime's error instead, without the root when the root itself can't be written.
 */
public abstract class AppDocument extends AppServlet {
	private static final long serialVersionUID = 1L;

	private static final String POSTGEN = "dd.appdoc.postgen";

	@Override
	void handleRequest(SCESession mySession) throws IOException, ServletException {
		RuntimeException nodeError = null;
		try {
			runServletImplementation(mySession);
		} catch (RuntimeException e) {
			nodeError = e;
		}
		IOutputGenerator generator;
		try {
			generator = OutputGenerator.getInstance(mySession);
		} catch (RuntimeException e) {
			// a channel without a generator answers plainly, with the node's own error first
			throw nodeError != null ? nodeError : e;
		}
		try {
			if (nodeError != null)
				throw nodeError;
			generator.begin(this);
			handleRequest(generator, mySession);
			ArrayList<IPostGenerator> postItems = getPostGen(mySession);
			// an item may register further items while it writes
			for (int i = 0; i < postItems.size(); i++)
				postItems.get(i).postGenerate(generator);
			postItems.clear();
			generator.end(this);
		} catch (RuntimeException e) {
			getPostGen(mySession).clear();
			// as formEnd: the markers of a field left open would reach the root's catches
			mySession.removeProperty("___sagerecordutterancenameinfo");
			mySession.removeProperty("___sagenomatchnoinputnameinfo");
			generator.reset();
			try {
				generator.begin(this);
			} catch (RuntimeException rootError) {
				// the root itself can't be written: the error page goes out without it
				getPostGen(mySession).clear();
				generator.reset();
				String rootDoc = mySession.getCurrentRootDoc();
				mySession.setCurrentRootDoc(null);
				generator.begin(this);
				mySession.setCurrentRootDoc(rootDoc);
			}
			generator.programmErrorBegin(getName(), e);
			generator.programmErrorEnd(getName(), e);
			generator.end(this);
		}
		generator.send(this);
	}

	/**
	 * Writes the body of the document.
	 */
	public abstract void handleRequest(IOutputGenerator generator, SCESession mySession);

	/**
	 * @return true when the browser may cache the page
	 */
	public boolean isCached() {
		return false;
	}

	/**
	 * @return true when the page asks the browser to play fetch audio while it waits
	 */
	public boolean getAutoFlush() {
		return false;
	}

	/**
	 * The items that write after the body of the current page, kept with the session.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<IPostGenerator> getPostGen(SCESession mySession) {
		ArrayList<IPostGenerator> items = (ArrayList<IPostGenerator>) mySession.getProperty(POSTGEN);
		if (items == null) {
			items = new ArrayList<IPostGenerator>();
			mySession.setProperty(POSTGEN, items);
		}
		return items;
	}
}
