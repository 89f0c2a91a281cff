package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.PromptFinder;
import com.jaltatia.sce.runtime.perf.Performance;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * Transfer action that is bound to be executed when an errorevent occurs
 *
 */
public class TransferOnError extends Action implements IGenerator, IPostGenerator 
{
	/** Defines how consturctor parameter is treaded. */
	public static final int CONSTANT = 1;
	/** Defines how consturctor parameter is treaded. */
	public static final int VARIABLE = 2;

	/** Destination number. */
	String destNumber;
	/** Defines how desination should be treat. */
	int destType;
	String aai;
	/** Defines how aai should be treat. */
	int aaiType;
	String formName;
	String name;
    protected Collection promptNames;
	protected ArrayList<IRuntimePrompt> prompts = new ArrayList<>();

	/**
	 * Creates a new instance of TransferOnError. 
	 * @param countName count name.
	 * @param name name of the transfer.
	 * @param destNumber destination number
	 * @param destType destination type (VARIABLE, CONSTANT).
	 * @param promptNames a collection of prompt names.
	 * @param aai AAI value to send
	 * @param aaiType AAIType (VARIABLE, CONSTANT)
	 */
	public TransferOnError(String countName
							, String name
							, String destNumber, int destType, Collection promptNames
							, String aai,int aaiType)
	{
		// The count-name form passes an opId of -1.
		this(-1,countName, name , destNumber, destType, promptNames, aai, aaiType);
	}

	/**
	 * Creates a new instance of TransferOnError. 
	 * @param opId count.
	 * @param name name of the transfer.
	 * @param destNumber destination number
	 * @param destType destination type (VARIABLE, CONSTANT).
	 * @param promptNames a collection of prompt names.
	 * @param aai AAI value to send
	 * @param aaiType AAIType (VARIABLE, CONSTANT)
	 */
	public TransferOnError(int opId, String name
							, String destNumber, int destType, Collection promptNames
							, String aai,int aaiType)
	{
		// The opId form passes a null count name.
		this(opId, null ,name , destNumber, destType, promptNames, aai, aaiType);
	}

	private TransferOnError(int opId, String countName
			, String name
			, String destNumber, int destType, Collection promptNames
			, String aai,int aaiType)
	{
		super(opId, countName);
		this.name = name;
		this.promptNames = promptNames;
		this.destNumber = destNumber;
		this.destType = destType;
		this.aai = aai;
		this.aaiType = aaiType;
		// The form name is "TOE" plus a number from 0 to 9999, such as "TOE42".
		formName = "TOE" + (int) (Math.random() * 10000);
	}

	public void generate(IOutputGenerator generator) 
	{
		// The real output is written later by postGenerate, which runs through the session's
		// post-generation list.
		ArrayList<IPostGenerator> postItems = AppDocument.getPostGen(generator.getMySession());
		 //To transfer on error is postGenerated 
		postItems.add(this);
		// Here prompts is still empty, because prompts are only loaded in postGenerate, and the
		// false flag marks this as the placeholder pass.
		generator.transferOnErrorBegin(this, prompts, false);generator.transferOnErrorEnd(this,false);
	}

	public void postGenerate(IOutputGenerator generator) 
    {	
        SCESession mySession = generator.getMySession();
        
        // A null prompt list gives a transfer with no prompts.
        if (promptNames != null)
		{
			Iterator iter = promptNames.iterator();
			
            while (iter.hasNext())
			{
				String promptName = (String)iter.next();
				
				// Prompts are resolved in the session language at post-generation time, not at
				// construction.
				IRuntimePrompt prompt = PromptFinder.load(promptName, mySession.getCurrentLanguage(), mySession);
				
                // The prompts list is never cleared here, so each postGenerate call appends to it.
                prompts.add(prompt);
                
                // Make sure we update any form prompts now
				long start = System.currentTimeMillis();
				
                prompt.updatePrompt(mySession);
				
                long stop = System.currentTimeMillis();

                Performance.update("_jaltatia-update-prompt|Update Prompt", stop - start, 
                                   mySession.getServlet().getServletName());

				// The cast requires every loaded prompt to be a Prompt.
				Prompt p=(Prompt)prompt;
				
                // Cleared after updatePrompt so that the prompt is not treated as a form prompt in
                // the output.
                p.setFormPrompt(false);
			}
		}
				
		// The true flag marks the post-generation pass, which carries the loaded prompts.
		generator.transferOnErrorBegin(this, prompts, true);
        for(int i=0;i<prompts.size();i++)
        {
        	Prompt prompt = (Prompt)prompts.get(i);
            prompt.generate(generator);
        }
        			
		generator.transferOnErrorEnd(this, true);
    }

	/**
	 * Destination number
	 * @return destination number
	 */
	public String getDestNumber()
	{
		return destNumber;
	}

	/**
	 * Destination type
	 * @return destination type
	 */
	public int getDestType()
	{
		return destType;
	}

	/**
	 * AAI value
	 * @return aai value
	 */
	public String getAai()
	{
		return aai;
	}

	/**
	 * AAI type
	 * @return aai type
	 */
	public int getAaiType()
	{
		return aaiType;
	}

	/**
	 * Sets aai value
	 * @param aai aai value
	 */
	public void setAai(String aai)
	{
		this.aai = aai;
	}

	/**
	 * Set aai type
	 * @param aaiType aai type
	 */
	public void setAaiType(int aaiType)
	{
		this.aaiType = aaiType;
	}

	/**
	 * Set destination number
	 * @param destNumber destination number
	 */
	public void setDestNumber(String destNumber)
	{
		this.destNumber = destNumber;
	}

	/**
	 * Set destination type
	 * @param destType destination type
	 */
	public void setDestType(int destType)
	{
		this.destType = destType;
	}

	/**
	 * Form name
	 * @return formName form name
	 */
	public String getFormName()
	{
		return formName;
	}

	/**
	 * Return name
	 * @return name transfer name
	 */
	public String getName()
	{
		return name;
	}
}
