package com.jaltatia.sce.runtime.perf;

import com.jaltatia.sce.runtimecommon.ICounter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Class used to keep track of applications performance
 *
 */
public class Performance 
{	
	/**
	 * The other type constants follow "key|description". getDescriptionFromType() returns the part
	 * after the '|', e.g. "Web Service Operation".
	 */
	public static final String PAGE_REQ_START = "___sage.pagerequest.start";
	public static final String PAGE_GEN = "_jaltatia-page-gen|Page Generation"; 
	public static final String WSOP = "_jaltatia-wsop|Web Service Operation";
	public static final String DBOP = "_jaltatia-dbop|Data Base Operation";
	public static final String REQ_BEGIN = "_jaltatia-request-begin|Request Begin";
	public static final String ICOP = "_jaltatia-icop|IC Operation";
        public static final String CTIOP = "_jaltatia-ctiop|CTI Operation";
        public static final String SERVLET_REQ = "_jaltatia-servlet-request|Servlet Request";
        public static final String UPDATE_CHOICE = "_jaltatia-update-choice|Update Choice";        
        public static final String UPDATE_PROMPT = "_jaltatia-update-prompt|Update Prompt";
        public static final String UPDATE_GRAMMAR = "_jaltatia-update-grammar|Update Grammar";
        public static final String UPDATE_FIELD = "_jaltatia-update-field|Update Field";
        public static final String UPDATE_LINK = "_jaltatia-update-link|Update Link";
        public static final String UPDATE_BRANCHES = "_jaltatia-update-branches|Update Branches";
        public static final String SERVLET_IMPL = "_jaltatia-servlet-implementation|Servlet Implementation";
        public static final String UPDATE_PROPS = "_jaltatia-update-props|Update Props";
        public static final String CUSTOM_MLGENERATION = "_jaltatia-custom-mlgeneration|Markup lanugage generation";
        public static final String UPDATE_EVENTS = "_jaltatia-update-events|Update Events";
    // -----------------------------------------------------
	//  Fields and Properties
	// -----------------------------------------------------
	private static boolean enabled = false;
	/**
	 * Counters are grouped by type, then by id. The TreeMap keeps the types in sorted order when
	 * they are listed.
	 */
	private static TreeMap<String, HashMap<String, ICounter>> counters = new TreeMap<String, HashMap<String, ICounter>>();
	
	// -----------------------------------------------------
	//  Methods
	// -----------------------------------------------------
	/**
	 * Update a performance counter value. Must pass the type of the counter and the id of the operation that we are measuring. 
	 * For example if we are measuring how long it takes to do a call into CTI it would be something like this
	 * <BR><CODE>Performance.update(Performance.CTIOP, operationTime, "make call");</CODE></BR>
	 * Nothing is recorded while performance tracking is disabled.
	 * @param type The type of the counter. Counters that have the same type are grouped togheter. For a list of some
	 * predefined types see the constants.
	 * @param value The value to use in calculating statistics 
	 * @param id The id used to identify the counter. For some type there might be multiple counters. For example
	 * for a Web Service operation the id could be the web service name.
	 */
	public static synchronized void update(String type, long value, String id)
	{
		// The switch is static and covers the whole process. Nothing is created or counted while
		// it is off.
		if(!enabled)
			return;
		
		if(type == null)
			new Exception("type null").printStackTrace();
		if(id == null)
			new Exception("id null").printStackTrace();
		
		//utilize a hash map to keep the counters grouped
		HashMap<String, ICounter> counterBucket = counters.get(type);
		// Buckets and counters are created lazily, the first time a (type, id) pair is reported.
		if(counterBucket == null)
		{
			//first time we meet this type, create hashmap for it
			counterBucket = new HashMap<String, ICounter>();
			counters.put(type, counterBucket);
		}
		//look up the container for the servelt
		ICounter counter = counterBucket.get(id);
		if(counter == null)
		{
			//if have to be used for the first time, create counter object
			counter = new Counter(id);
			counterBucket.put(id, counter);
		}
		//now update the counter
		counter.update(value);
	}
	
	/**
	 * Resets every counter in place. Types and ids stay registered, so they still appear in
	 * listings.
	 */
	public static synchronized void clearAll()
	{
		Iterator<String> it = counters.keySet().iterator();
		while(it.hasNext())
		{
			String type = it.next();
			HashMap<String, ICounter> container = counters.get(type);
			Iterator<String> it2 = container.keySet().iterator();
			while(it2.hasNext()) 
			{
				String name = it2.next();
				ICounter counter = container.get(name);
				counter.clear();
			}
		}
	}
	
	/**
	 * Method that extracts the description from the counter type id. The id is composed of the type followed by the type description.
	 * The method extracts the description
	 */
	public static String getDescriptionFromType(String type)
	{
		if(type == null)
			return "";
		// Only the first '|' splits the string. A type without '|' is returned unchanged, and null
		// gives "".
		int startPos = type.indexOf("|");
		if(startPos != -1)
			return type.substring(startPos + 1);
		return type;
	}
	
	/**
	 * Return all registered counter types.
	 */
	public static Collection<String> getCounterTypes()
	{
		// This is the map's live key set view, not a snapshot.
		return counters.keySet();
	}
	
	/**
	 * Retrieve all counters for a given type. Value returned can be null 
	 */
	public static synchronized HashMap<String, ICounter> getCounterType(String type)
	{
		if(type == null)
			return null;
		if(type.length() == 0)
			return null;
		//utilize a hash map to keep the counters grouped
		HashMap<String, ICounter> counterBucket = counters.get(type);
		// Looking up an unknown type registers an empty bucket as a side effect, so the type then
		// shows up in getCounterTypes(). Null is returned only for a null or empty type.
		if(counterBucket == null)
		{
			//first time we meet this type, create hashmap for it
			counterBucket = new HashMap<String, ICounter>();
			counters.put(type, counterBucket);
		}
		return counterBucket; 
	}

	/**
	 * @return the enabled
	 */
	public static boolean isEnabled() 
	{
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public static void setEnabled(boolean enabled) 
	{
		Performance.enabled = enabled;
	}
}
