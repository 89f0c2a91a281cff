package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.List;

/*****************************************************************************
 * 
 * THIS INTERFACE DEFINES AN INTERFACE THAT CAN BE USED TO RUNTIME GRAMMARS
 * EXTEND IT IF YOU WANT TO USE RUNTIME GRAMMARS BASED ON VAR VARIABLES
 * 
 *****************************************************************************
 */
public interface IRuntimeGrammar extends IGenerator {
    /**
     * gives the grammar compatibility 
     * @return
     */	
	public String getCompatibility(); 
	/**
     * gives the grammar mode 
     * @return
     */
    public String getMode(); 
	/**
     * apply grammar weight 
     */
	public void setWeight(String wt);

	/**
     *  sets the session  for the Variable refs 
     */
	public void setSession(SCESession sess);
	
	/**
     *  updates the static/runtime grammarCol for the Variable refs
	 *  sets the session and generate the static grammarCol
     */
	public void updateGrammar(SCESession session);
	
	/**
	 * The enabled flag is set and read through this pair.
	 */
	boolean isEnabled();
	void setEnabled(boolean enabled);
	
	/**
	 * Column ids are returned as strings in a List, which keeps their order.
	 */
	public List<String> getColumnIds();
	

}
