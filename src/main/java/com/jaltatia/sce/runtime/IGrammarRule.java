/*
 * Contract for a grammar rule that renders itself as markup, takes compatibility and mode
 * settings, and exposes its id.
 */
package com.jaltatia.sce.runtime;

/*****************************************************************************
 * 
 *  Interface to SCE grammar rule
 * 
 * 
 *****************************************************************************
 */
public interface IGrammarRule {

	public String toString(int indentLevel);
	public void setCompatibility(String aCompatibility);
	public void setMode(String aMode);
	/**
	 * GrammarRule rejects reserved words here with SCERuntimeException.
	 */
	public void setId(String anId);
	public String getId();
}
