package com.jaltatia.sce.runtime;

import com.jaltatia.ade.common.utils.io.IO;

/** represents a single item in a grammar rule
 *
 */
public class GrammarItem {

	/**
	 * Sentinel "-1" values mark repeat, repeat probability and weight as absent; toString omits an
	 * attribute when its field equals the sentinel.
	 */
	public final static String REPEAT_NONE = "-1"; 
	public final static String REPEAT_PROBABILITY_NONE = "-1"; 
	public final static String WEIGHT_NONE = "-1"; 
	/**
	 * When the tag equals TAG_NONE, toString uses the cleaned value as the tag text instead.
	 */
	public final static String TAG_NONE = ""; 

	String value;
	String tag;
	String repeat;
	String repeatProbability;
	String weight;
	/**
	 * Only the four names tested in toString produce a tag; any other compatibility yields an item
	 * with no tag.
	 */
	String compatibility = "SRGS-Literals";  // default is srgs literals
	String mode = "voice";
	
	/**
	 * utility function to convert text to lower case, sanitize it,
	 * replace dashes by spaces and trim leading and trailing spaces
	 * @param aValue
	 * @return
	 */
	private String cleanValue(String aValue)
	{
		// The steps run in this order so that dashes left by sanitizing become spaces, and the
		// final trim removes any that ended up at the edges. A null value throws
		// NullPointerException here.
		String tmpstr = aValue.toLowerCase();
		tmpstr = IO.sanitizeString(tmpstr, "-");
		tmpstr = tmpstr.replace('-', ' ');
		tmpstr = tmpstr.trim();
		return tmpstr;
	}
	
	/** constructs a new grammar item object
	 * value, tag, repeat, repeatProbability and weight must be valid
	 * @param aValue - text value or grammar item
	 * @param aTag -  tag text to associate with this grammar item
	 * @param aRepeat - specifies the repeat of this grammar item
	 * @param aRepeatProbability - probability of grammar repeat
	 * @param aWeight - weight, or emphasis applied to this grammar item
	 */
	public GrammarItem(String aValue,String aTag,String aRepeat,String aRepeatProbability,String aWeight) throws IllegalArgumentException
	{
		// All checks run before any field is set. Each check calls equals on its argument, so a
		// null repeat, probability or weight throws NullPointerException rather than
		// IllegalArgumentException.
		validateRepeat(aRepeat);
		validateRepeatProb(aRepeatProbability);
		validateWeight(aWeight);
		validateTag(aTag);
		
		value = cleanValue(aValue);
		tag = aTag;
		repeat = aRepeat;
		repeatProbability = aRepeatProbability;
		weight = aWeight;
	}
	
	/**
	 * Two-argument form: the tag must be non-null, and repeat, probability and weight start at
	 * their none sentinels.
	 */
	public GrammarItem(String aValue,String aTag) throws IllegalArgumentException
	{
		validateTag(aTag);
		value = cleanValue(aValue);
		tag = aTag;
		repeat = REPEAT_NONE;
		repeatProbability = REPEAT_PROBABILITY_NONE;
		weight = WEIGHT_NONE;
	}
		
	public GrammarItem(String aValue) throws IllegalArgumentException
	{
		value = cleanValue(aValue);
		// The tag keeps the text exactly as passed, before lowercasing and dash replacement.
		tag = aValue;
		repeat = REPEAT_NONE;
		repeatProbability = REPEAT_PROBABILITY_NONE;
		weight = WEIGHT_NONE;
	}
	
	/** validates tag
	 *  valid value: any string, null not allowed
	 * @param aValue
	 * @throws IllegalArgumentException
	 */
	private void validateTag(String aValue) throws IllegalArgumentException
	{
	   if (aValue == null) throw new IllegalArgumentException("Tag invalid, tag must not be null use GrammarItem.TAG_NONE");
	}
	
	/** validates weight
	 * valid value: n, n >=0, or -1 = none (GrammarItem.WEIGHT_NONE)
	 * @param aValue
	 * @throws IllegalArgumentException
	 */
	private void validateWeight(String aValue) throws IllegalArgumentException
	{
		  if (doValidateWeight(aValue) == false) throw new IllegalArgumentException("Weight invalid, allowable values are:  n, n >=0 or -1 (n/a)");	
	}
	
	/** helper function for validateWeight
	 * @param aValue
	 * @return
	 */
    private boolean doValidateWeight(String aValue)
    {
      // Accepts the sentinel, then any non-negative integer, then any non-negative float. For
      // example "2" and "0.5" pass, while "-3" fails.
      if (aValue.equals(WEIGHT_NONE)) return true;
      
      try {
	      int m = Integer.parseInt(aValue);
	      if (m < 0) return false;
	      return true;
      }
      catch (Exception e)
      {
      }
       
      //  not an int, try a float
      try {
    	  float m = Float.parseFloat(aValue);
          // Written as !(m >= 0) so that NaN, which fails every comparison, is rejected.
          if (!(m >= 0)) return false;
		  return true;
      }
      catch (Exception e)
      {
      } 	
      return false;
    }
	
	
	/** validates repeat probability
	 * valid value: n, where n >= 0.0 and <= 1.0  or -1 = none
	 * @param aValue
	 * @throws IllegalArgumentException
	 */
	private void validateRepeatProb(String aValue) throws IllegalArgumentException
	{
		if (doValidateRepeatProb(aValue) == false) throw new IllegalArgumentException("Repeat probability invalid, allowable values are: n where  n >= 0.0  and n <= 1.0 or -1 (n/a)");			
	}
	
    /** helper function for validateRepeatProb 
    * @param aValue
    * @return
    */
	private boolean doValidateRepeatProb(String aValue)
	{
	      // The range is inclusive: "0" and "1.0" pass, "1.5" fails, and NaN fails both
	      // comparisons.
	      if (aValue.equals(REPEAT_PROBABILITY_NONE)) return true;
	      
	      try {
	    	  float m = Float.parseFloat(aValue);
	          if ((m >= 0) && (m <= 1)) return true;
	      }
	      catch (Exception e)
	      {
	      }  
	      return false;
	}
	
	/** validates repeat
	 * valid value: n, n-, n-m (m > n), or -1 = none
	 * @param aValue
	 * @throws IllegalArgumentException
	 */
	private void validateRepeat(String aValue) throws IllegalArgumentException
	{
		if (doValidateRepeat(aValue) == false) throw new IllegalArgumentException("Weight invalid, allowable values are:  n, n >=0 or -1 (n/a)");		
	}
	
	 /** helper function to perform validation for validateRepeat
	 * @param aValue
	 * @return
	 */
	private boolean doValidateRepeat(String aValue)
	{
		  int m,n;
		  String tmpstr;
	      // Accepted forms are "n" ("3"), open-ended "n-" ("2-"), and "n-m" with m nonzero and
	      // greater than n ("1-3"). "3-3" fails, and "-5" fails because the text before the dash
	      // is not a number.
	      if (aValue.equals(REPEAT_NONE)) return true;
	      
	      int dashIdx = aValue.indexOf('-');
	      if (dashIdx == -1)		      
	      {
		      try {
			      m = Integer.parseInt(aValue);
			      if (m < 0) return false;
			      return true;  
		      }
		      catch (Exception e)
		      {
		      } 
		      return false;
	      }
	      else
	      {
	    	  // A trailing dash means there is no upper bound.
	    	  if (dashIdx == (aValue.length()-1))
	    	  {
	 	    	 tmpstr = aValue.substring(0,dashIdx); 
	 		      try {
					  m = Integer.parseInt(tmpstr);
					  if (m < 0) return false;
					  return true;  
				  }
				  catch (Exception e)
				  {
				  }
				  return false;
		    	  
	    	  }
	    	  else	  
	    	  {
		    	tmpstr = aValue.substring(0,dashIdx);
			    try {
						  m = Integer.parseInt(tmpstr);
			    } catch (Exception e){return false;}
			if (m < 0) return false;
			//  skip dash
			tmpstr = aValue.substring(dashIdx+1);
			try {
				  n = Integer.parseInt(tmpstr);
		    } catch (Exception e){return false;}	    		  
			// A zero upper bound is rejected outright; otherwise it must exceed the lower bound,
			// so "0-1" passes.
			if (n == 0) return false;  
			if (n > m) return true;  
			return false;
	    	  }		    	  
	    }	      
	}
	
	/** helper function for toString, generates attribute
	 * @param aSB
	 * @param anAttr
	 * @param aValue
	 */
    private void genAttr(StringBuffer aSB,String anAttr,String aValue)
	{
		// A null value adds no attribute at all.
		if  (aValue != null)
			{
			aSB.append(" ");
				aSB.append(anAttr);
				aSB.append("=\"");
				aSB.append(aValue);
				aSB.append("\"");
			}
	}
	
	/**
	 * Generates a markup fragment for this item.
	 * @param indentLevel - indentation level, not used here
	 * @return - markup fragment
	 */
	String toString(int indentLevel)
	{
		StringBuffer sb = new StringBuffer();
		// An item whose cleaned value has no characters emits nothing, not an item element.
		if (value.length()==0) return "";
		sb.append("<item");
		// Attributes are written in the order repeat, weight, repeat-prob. For example, repeat
		// "0-1" with weight "2" gives <item repeat="0-1" weight="2">.
		if (!repeat.equals(REPEAT_NONE)) genAttr(sb,"repeat",repeat);
		if (!weight.equals(WEIGHT_NONE)) genAttr(sb,"weight",weight);
		if (!repeatProbability.equals(REPEAT_PROBABILITY_NONE)) genAttr(sb,"repeat-prob",repeatProbability);
		sb.append(">");
		sb.append(value);

		// The tag is text: its markup characters are escaped, and in a script string its quotes
		// and backslashes too.
		String tag = this.tag.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		String quoted = tag.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
		
		// Branches match exactly and are case-sensitive. Each appends the tag, or the cleaned
		// value when the tag equals TAG_NONE, in that platform's tag syntax.
		if (this.compatibility.equals("Nuance OSR"))
		{
		  if (!tag.equals(GrammarItem.TAG_NONE)) sb.append("<tag>" + "atag+='" + quoted+"'" + "</tag>");
		     else sb.append("<tag>" + "atag+='" + value+"'" + "</tag>");
		}
		if (this.compatibility.equals("SRGS-SISR"))
		{
			if (!tag.equals(GrammarItem.TAG_NONE)) sb.append("<tag>" + "out+=\"" + quoted+"\";" + "</tag>");
			   else sb.append("<tag>" + "out+=\"" + value+"\";" + "</tag>");
		}
		if (this.compatibility.equals("IBM"))
		{
			if (!tag.equals(GrammarItem.TAG_NONE)) sb.append("<tag>" + "$+=\"" + quoted+"\";" + "</tag>");
			   else sb.append("<tag>" + "$+=\"" + value+"\";" + "</tag>");
		}
		if (this.compatibility.equals("SRGS-Literals"))
		{
			if (!tag.equals(GrammarItem.TAG_NONE)) sb.append("<tag>" + tag + "</tag>");
			   else sb.append("<tag>" + value + "</tag>");
		}
		
		sb.append("</item>");
		return sb.toString();
		
	}

	/** set the target compatibility
	 * @param aCompatibility
	 */
	public void setCompatibility(String aCompatibility) {
		compatibility = aCompatibility;
	}

    /** set the grammar media mode
     * @param aMode
     */
    public void setMode(String aMode) {
        mode = aMode;
    }
}
