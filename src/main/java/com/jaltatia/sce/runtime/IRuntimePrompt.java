package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Collection;

/*****************************************************************************
 * 
 * THIS INTERFACE DEFINES AN INTERFACE THAT CAN BE USED TO RUNTIME PROMPTS
 *  EXTEND IT IF YOU WANT TO USE RUNTIME prompts based on VAR
 *  
 *****************************************************************************
 */
public interface IRuntimePrompt extends IGenerator {
    /**
     * updates the  PROMPT DATA 
     */
	public void updatePrompt(SCESession session); 
	
	/**
     *  sets the session  for the Variable refs 
     */
	public void setSession(SCESession sess);
	
	/**
     *  gets the level using the phrase ref Object 
     */
	public Collection getLevelNumbers();
	
	/**
     *  sets the all the static phrases of prompt
	 *  sets the session and bilds the static phrases of prompt
     */
	public void buildPrompt();
}
