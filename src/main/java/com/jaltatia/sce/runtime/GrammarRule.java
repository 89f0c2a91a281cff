package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;

import java.util.ArrayList;
import java.util.HashMap;

/** represents a "rule" within a platform specific (ogsi) grammar document
 */
public class GrammarRule implements IGrammarRule{

	ArrayList<GrammarItem> items; 
	String id = null;
	/**
	 * No repeat by default, so toString emits a single rule.
	 */
	String repeat = GrammarItem.REPEAT_NONE;
	String compatibility="SRGS-Literals"; //default is SRGS
	String mode ="voice"; // default is voice
    
    private static final String[] NAMES =
    {    
    	"abstract","continue", "for","new","switch", 
    	"assert","default", "goto", "package","synchronized", 
    	"boolean", "do", "if", "private","this", 
    	"break", "double", "implements", "protected", "throw",
     	"byte", "else","import", "public","throws", 
     	"case", "enum",   "instanceof",    "return",   "transient", 
     	"catch",    "extends","export",     "int",  "short", 
     	"try",    "char",   "final",    "interface",    "static", 
     	"void",   "class",  "finally",   "long", "strictfp", 
     	"volatile",  "const",   "float",    "native", "super", 
     	"while",  "var",    "true",      "false",
    
    	// ECMAScript   also 
    	"function", "import", "in", "with", "null"
    };
    
	// table of reserved words that may not be used as rule ids
	private static final HashMap<String, String> NAMES_TABLE;
	
	/**
	 * Entries listed twice, such as "import", simply overwrite the same key.
	 */
	static
	{
		NAMES_TABLE = new HashMap<String, String>();
		for (String name:NAMES)
		{
			NAMES_TABLE.put(name, name);
		}
	}
	  

	/** construct a new unnamed grammar rule
	 * 
	 */
	public GrammarRule() {
		items = new ArrayList<GrammarItem>();
		// Random ids look like "rule4821337". The reserved table is not consulted here; the "rule"
		// prefix keeps these ids out of it.
		id = "rule" + (int)(Math.random()*10000000);
	}
	
	/** construct a new grammar rule with a specified name
	 * @param anID - valid ECMA name
	 */
	public GrammarRule(String anID) {
		items = new ArrayList<GrammarItem>();
		// HashMap lookup allows a null id, and a null id passes this check.
		String reserved = NAMES_TABLE.get(anID);
		if (reserved != null) throw new SCERuntimeException("Invalid grammar slot name");		
		id = anID;
	}
	
	public GrammarRule(String anID,String aRepeat) {
		items = new ArrayList<GrammarItem>();
		String reserved = NAMES_TABLE.get(anID);
		if (reserved != null) throw new SCERuntimeException("Invalid grammar slot name");
		id = anID;
		// repeat uses the same syntax as a GrammarItem repeat, e.g. "0-1", and is not validated
		// here.
		repeat = aRepeat;
	}	

	/** inserts an item at the end of this rule	
	 * @param aGrammarItem
	 */
	public void add(GrammarItem aGrammarItem)
	{
		items.add(aGrammarItem);
	}
	
	/**  appends init tag information required by this platform
	 * @param sb
	 */
	private void appendTagInit(StringBuffer sb)
	{
		/*
		 * Step 1, initialize variable atag
		 */
		if (this.compatibility.equals("Nuance OSR"))
		{
		  // Each branch initialises the accumulator that the item tags later append to;
		  // SRGS-Literals needs none.
		  sb.append("<tag>atag=''</tag>");	
		}
		if (this.compatibility.equals("SRGS-SISR"))
		{
		  sb.append("<tag>out='';</tag>");	
		}
		if (this.compatibility.equals("IBM"))
		{
		  sb.append("<tag>$=''</tag>");	
		}
		if (this.compatibility.equals("SRGS-Literals"))
		{
		  // NA
		}		
		
	}	
	
	/**  appends tag information required by this platform
	 * @param sb
	 * @param colId
	 */
	private void appendTagConcatenate(StringBuffer sb,String colId)
	{
		/*
		 * Step 2 concatenate tag to atag 
		 */
		/* example <item repeat="0-"> <ruleref uri="#vocabJobTrans"/><tag>atag+=vocabJobTrans.atag</tag></item> */
		if (this.compatibility.equals("Nuance OSR"))
		{
			// colId is the suffixed id of the inner rule, and the repeat attribute carries this
			// rule's repeat.
			sb.append("<item repeat=\""+repeat+"\"><ruleref uri=\"#" + colId + "\"/><tag>atag+=" + colId + ".atag</tag></item>");
		}
		if (this.compatibility.equals("SRGS-SISR"))
		{
			sb.append("<item repeat=\""+repeat+"\"><ruleref uri=\"#" + colId + "\"/><tag>out+=rules." + colId + "</tag></item>");
		}
		if (this.compatibility.equals("IBM"))
		{
			sb.append("<item repeat=\""+repeat+"\"><ruleref uri=\"#" + colId + "\"/><tag>$+=$" + colId + "</tag></item>");
		}
		if (this.compatibility.equals("SRGS-Literals"))
		{
			// in the grammar world there is one namespace. When one refers to a rule the rules ID is used.
			sb.append("<item><item repeat=\""+repeat+"\"><ruleref uri=\"#" + colId + "\"/></item></item>");
		}		
	}	
	
	/** generates a markup fragment for this rule
	 * @param indentLevel - indentation level, passed on to the items
	 * @return markup that represents this rule
	 */
	public String toString(int indentLevel)
	{
				
		StringBuffer sb = new StringBuffer();
		String colId = getId();
		// With a repeat, the rule under the original id becomes a wrapper referencing a second
		// rule named id plus "repeat". For example, "vocabJob" refers to "vocabJobrepeat", which
		// holds the one-of.
		if (!repeat.equals(GrammarItem.REPEAT_NONE) && repeat.length() > 0)
		{
		    /*
		      Example 
		      <rule id="vocabJob_1">		      
		          <item repeat="0-1"><ruleref uri="#vocabJob"/></item>
		          <item><ruleref uri="#vocabJob"/></item>
		          </rule>   			
		     */
			sb.append("<rule id=\"" + colId + "\" scope=\"private\">");
			this.appendTagInit(sb);		
			// colId must change before the second rule is written. That way the one-of rule gets
			// the suffixed id, while references to getId() reach the wrapper.
			colId = colId + "repeat";
			this.appendTagConcatenate(sb,colId);
			sb.append("</rule>");
		}		

		sb.append("<rule id=\"" + colId + "\" scope=\"private\">");
		this.appendTagInit(sb);
		sb.append("<one-of>");
		for(int j=0;j<items.size();j++)
		{
			GrammarItem item = items.get(j);
			sb.append(item.toString(indentLevel));			
		}
		sb.append("</one-of>");
		sb.append("</rule>");
		return sb.toString();
	}

	/** set the target compatibility
	 * @param aCompatibility
	 */
	public void setCompatibility(String aCompatibility) {
		// Only items already added are updated; items added later keep their own setting, so call
		// this after adding items.
		compatibility = aCompatibility;
		/*
		 * update children
		 */
		for(int j=0;j<items.size();j++)
		{
			GrammarItem item = items.get(j);
		    item.setCompatibility(aCompatibility);
		}
	}

	/** set the grammar media mode
	 * @param aMode
	 */
	public void setMode(String aMode) {
			// As with setCompatibility, only items already in the rule receive the mode.
			mode = aMode;
			/*
			 * update children
			 */
			for(int j=0;j<items.size();j++)
			{
				GrammarItem item = items.get(j);
			    item.setMode(aMode);
			}		
	}

	public String getCompatibility()
	{
		return compatibility;
	}
	
	public String getMode()
	{
		return mode;
	}
	
	
	public void setId(String anId) {
		  String reserved = NAMES_TABLE.get(anId);
		  if (reserved != null) throw new SCERuntimeException("Invalid grammar slot name");		
		id = anId;
	}

	public String getId() {
		return id;
	}
}
