package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.List;

/**
 * A builtin grammar (builtin:&lt;mode&gt;/&lt;type&gt;[?options]) or an external one given by its URL,
 * absolute or relative to the application.
 */
public class Grammar implements IRuntimeGrammar {
	private boolean builtin;
	private String mode = "voice";
	private String type;
	private String options;
	private String url;
	private String weight;
	private String compatibility;
	private String rootLanguage;
	private boolean doNotEncodeQueryString;
	private boolean enabled = true;
	private List<String> columnIds = new ArrayList<String>();
	private SCESession mySession;

	/** A builtin grammar, e.g. ("dtmf", "digits", "minlength=4"). */
	public Grammar(String mode, String type, String options) {
		this.builtin = true;
		this.mode = mode;
		this.type = type;
		this.options = options;
	}

	/** An external grammar with the slots it fills. */
	public Grammar(String url, List<String> columnIds) {
		this.url = url;
		if (columnIds != null)
			this.columnIds = columnIds;
	}

	public void generate(IOutputGenerator generator) {
		generator.grammarBegin(this);
		generator.grammarEnd(this);
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public String getBuiltinMode() {
		return mode;
	}

	public String getType() {
		return type;
	}

	public String getOptions() {
		return options;
	}

	/** @return the absolute URL of an external grammar */
	public String getURL() {
		if (url.indexOf("://") != -1)
			return url;
		return mySession.getFileURL(url).toString();
	}

	public boolean doNotEncodeQueryString() {
		return doNotEncodeQueryString;
	}

	public String getRootLanguage() {
		return rootLanguage;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String wt) {
		weight = wt;
	}

	public String getCompatibility() {
		return compatibility;
	}

	public String getMode() {
		return mode;
	}

	/** Sets the mode of an external grammar, "voice" (the default) or "dtmf". */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setSession(SCESession sess) {
		mySession = sess;
	}

	public void updateGrammar(SCESession session) {
		setSession(session);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List<String> getColumnIds() {
		return columnIds;
	}
}
