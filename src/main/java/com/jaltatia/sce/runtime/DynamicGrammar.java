package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.List;

/**
 * A grammar built at runtime from rules (GrammarRule and GrammarItem); a generated subclass fills
 * the rules from session variables in {@link #updateGrammar(SCESession)}. Its text is the whole
 * inline grammar.
 */
public class DynamicGrammar implements IRuntimeGrammar {
	private String root;
	private String mode = "voice";
	private String compatibility = "SRGS-Literals";
	private String weight;
	private boolean enabled = true;
	private List<IGrammarRule> rules = new ArrayList<IGrammarRule>();
	private List<String> columnIds = new ArrayList<String>();
	protected SCESession mySession;

	public DynamicGrammar(String root, String mode) {
		this.root = root;
		this.mode = mode;
	}

	/** Adds a rule; the first rule added with the root's id is the root rule. */
	public void add(IGrammarRule rule) {
		rule.setCompatibility(compatibility);
		rule.setMode(mode);
		rules.add(rule);
	}

	public void generate(IOutputGenerator generator) {
		generator.dynamicGrammarBegin(this);
		generator.dynamicGrammarEnd(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<grammar version=\"1.0\" xmlns=\"http://www.w3.org/2001/06/grammar\"");
		sb.append(" mode=\"").append(mode).append("\" root=\"").append(root).append("\"");
		if (weight != null)
			sb.append(" weight=\"").append(weight).append("\"");
		sb.append(">\n");
		for (IGrammarRule rule : rules)
			sb.append(rule.toString(1));
		sb.append("</grammar>");
		return sb.toString();
	}

	public String getCompatibility() {
		return compatibility;
	}

	public String getMode() {
		return mode;
	}

	public void setWeight(String wt) {
		weight = wt;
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
