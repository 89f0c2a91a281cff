package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.PromptFinder;
import com.jaltatia.sce.runtime.perf.Performance;

import java.util.Collection;

/**
 * 
 * The SCE supported types of Transfers:
 * <UL>
 * <LI><Strong>Blind</Strong> - Transfer the caller to the destination number.</LI>
 * <LI><Strong>Bridged</Strong> - Transfer the caller to the destination number using Bridged transfer.</LI>
 * <LI><Strong>Consultation</Strong> - Transfer the caller to the destination number using Consultation transfer.</LI>
 * </UL>
 *
 */
public class Transfer extends InputCommon implements IGenerator 
{	/** Constant playable destination type */
	/**
	 * Destination-type codes held in destType: CONSTANT is 1, VARIABLE is 2.
	 */
	public static final int CONSTANT = 1;
	/** Variable playable destination type */
	public static final int VARIABLE = 2;

	public enum TransferType 
	{	/**
		 * Blind transfer
		 */
		BLIND,
		/**
		 * Bridged transfer
		 */
		BRIDGED,
		/**
		 * Consultation transfer
		 */
		CONSULTATION
	};

	boolean convertEventsToErrors = false;
	boolean hexEncodeAAI = false;
	/**
	 * Starts at 1, and every deprecated constructor also passes 1, so only the full constructor
	 * sets another value.
	 */
	int timeoutType = 1;
	String destNumber;
	int destType;
	String transferAudio;
	String connectTimeout;
	String maxTime;
	TransferType transferType;
	Form form;
	Prompt xferAudio;
    String aai;
    int aaiType;
	
	/**
	 * Creates a Transfer object 
	 * @param name name of the transfer instance.
	 * @param destinationNumber playable destination number/digits to be dialed.
	 * @param destinationType specifies destination type (CONSTANT or VARIABLE).
	 * @param transferAudio wave file to play while dialing.
	 * @param connectTimeout Integer duration in seconds to wait for the distination.
	 * @param convertEventsToErrors if true, transfer events will be converted to errors.   
	 * @param hexEncode if true, AAI will be hex encoded.
	 * @param maxTime Maximum duration of the transfer operation in seconds.
	 * @param transferType transfer type (BLIND, BRIDGED, or CONSULTATION)
	 * @param promptNames a collection of prompt names.
	 * @param grammarInfos a collection of grammar infos.
	 * @param form the content form.
     * @param aai AAI value to send
	 */
	public Transfer(String name, 
					String destinationNumber, 
					int destinationType, 
					String transferAudio, 
					String connectTimeout,
					int timeoutType,
					String maxTime, 
					TransferType transferType, 
					Collection promptNames, 
					Collection grammarInfos, 
					Form form, 
                    String aai,
                    int aaiType,
					boolean convertEventsToErrors,
					boolean hexEncode) 
	{
		
		// The superclass keeps the grammar and prompt names; loadPrompts and loadGrammars in
		// generate use them.
		super(name, grammarInfos, promptNames);
		
		this.destNumber = destinationNumber;
		this.destType = destinationType;
		this.transferAudio = transferAudio;
		this.connectTimeout = connectTimeout;
		this.timeoutType = timeoutType;
		this.maxTime = maxTime;
		this.transferType = transferType;
		this.form = form;
        this.aai = aai;
        this.aaiType = aaiType;
		this.convertEventsToErrors = convertEventsToErrors;
		this.hexEncodeAAI = hexEncode;
	}
	
    /**
     * Creates a Transfer object 
     * @param name name of the transfer instance.
     * @param destinationNumber playable destination number/digits to be dialed.
     * @param destinationType specifies destination type (CONSTANT or VARIABLE).
     * @param transferAudio wave file to play while dialing.
     * @param connectTimeout Integer duration in seconds to wait for the distination.
     * @param convertEventsToErrors if true, transfer events will be converted to errors.   
     * @param maxTime Maximum duration of the transfer operation in seconds.
     * @param transferType transfer type (BLIND, BRIDGED, or CONSULTATION)
     * @param promptNames a collection of prompt names.
     * @param grammarInfos a collection of grammar infos.
     * @param form the content form.
     * @param aai AAI value to send
     * @deprecated 
     */
    @Deprecated
    public Transfer(String name, 
            String destinationNumber, 
            int destinationType, 
            String transferAudio, 
            String connectTimeout, 
            String maxTime, 
            TransferType transferType, 
            Collection promptNames, 
            Collection grammarInfos, 
            Form form, 
            String aai,
            int aaiType,
            boolean convertEventsToErrors) 
    {
        // Keeps the old signature working by passing a timeout type of 1 and turning hex encoding
        // of the AAI off.
        this(name, destinationNumber, destinationType, transferAudio, connectTimeout, 1, maxTime, transferType, promptNames,
             grammarInfos, form, aai, aaiType, convertEventsToErrors, false);
    }

    /**
     * Creates a Transfer object 
     * @param name name of the transfer instance.
     * @param destinationNumber playable destination number/digits to be dialed.
     * @param destinationType specifies destination type (CONSTANT or VARIABLE).
     * @param transferAudio wave file to play while dialing.
     * @param connectTimeout Integer duration in seconds to wait for the distination.
     * @param maxTime Maximum duration of the transfer operation in seconds.
     * @param transferType transfer type (BLIND, BRIDGED, or CONSULTATION)
     * @param promptNames a collection of prompt names.
     * @param grammarInfos a collection of grammar infos.
     * @param form the content form.
     * @param aai AAI value to send
     * @deprecated 
     */
    @Deprecated
	public Transfer(String name, 
					String destinationNumber, 
					int destinationType, 
					String transferAudio, 
					String connectTimeout, 
					String maxTime, 
					TransferType transferType, 
					Collection promptNames, 
					Collection grammarInfos, 
					Form form, 
                    String aai,
                    int aaiType) 
	{
		// Also turns conversion of events to errors off.
		this(name, destinationNumber, destinationType, transferAudio, connectTimeout, 1, maxTime, transferType, promptNames, 
				grammarInfos, form, aai, aaiType, false, false);
	}
	/**
	 * Creates a Transfer object
	 * @deprecated
	 */
	@Deprecated
	public Transfer(String name, 
			String destinationNumber, 
			int destinationType, 
			String transferAudio, 
			String connectTimeout, 
			String maxTime, 
			boolean bridged, 
			Collection promptNames, 
			Collection grammarInfos, 
			Form form, 
            String aai,
            int aaiType) 
	{
		// A bridged flag can only give BRIDGED or BLIND, never CONSULTATION.
		this(name, destinationNumber, destinationType, transferAudio, connectTimeout, maxTime, 
				bridged ? TransferType.BRIDGED : TransferType.BLIND, promptNames, grammarInfos, 
				form, aai, aaiType);
	}
	//---------------------------------------------------------------------------------------------
	/**
	 * Implements the transfer code generation
	 * @param generator code output generator
	 */
	public void generate(IOutputGenerator generator)
	{
		// Prompts and grammars are loaded before transferBegin because that call receives the
		// loaded prompts.
		loadPrompts(generator.getMySession());
		loadGrammars(generator.getMySession());
		
		// When no transfer audio is set, xferAudio keeps whatever it already held, either from
		// setXferAudio or from an earlier call.
		if (null != transferAudio)
		{
			// The result is cast to Prompt, so the loader must return a Prompt for this name.
			xferAudio = (Prompt) PromptFinder.load(transferAudio,generator.getMySession().getCurrentLanguage(), 
													generator.getMySession());
 
			// The update time is recorded in milliseconds under the update-prompt key for this
			// servlet.
			long start = System.currentTimeMillis();
			xferAudio.updatePrompt(generator.getMySession());
			long stop = System.currentTimeMillis();
								 
			Performance.update("_jaltatia-update-prompt|Update Prompt", stop - start, 
									generator.getMySession().getServlet().getServletName());
		}
		// Output order: begin, prompts, grammars, event handler, end; transferEnd must close what
		// transferBegin opened.
		generator.transferBegin(this,prompts);
		genPrompts(generator);
		
		genGrammars(generator);

        //The Transfer Event Handler
		Handler handler = new Handler(null, true,  "connection.disconnect.transfer", "_event");
		// When conversion is on, the same handler also catches "error".
		if (this.convertEventsToErrors())
			handler.addType("error");
		// The submit is the one of the form being written; a form without a next has none, and
		// then no handler is written: the browser's default catch takes the transfer's events.
		handler.setSubmitObject((Submit) generator.getMySession().getProperty("dd.form.completedsubmit"));
		handler.setTransfer(this);
		if (handler.getSubmitObject() != null)
			handler.generate(generator);
		
		generator.transferEnd(this);
	}

	/**
	 * Is the transfer type bridged?
	 * @deprecated
	 */
	@Deprecated
	public boolean isBridged() 
	{
		// Only BRIDGED counts, so a CONSULTATION transfer returns false.
		return this.getTransferType() == TransferType.BRIDGED;
	}
	public String getConnectTimeout() {
		return connectTimeout;
	}
	public String getDestNumber() {
		return destNumber;
	}
	public String getTransferAudio() {
		return transferAudio;
	}
	public int getDestType() {
		return destType;
	}
	public Prompt getXferAudio() {
		return xferAudio;
	}
	public String getMaxTime() {
		return maxTime;
	}
	public void setTransferAudio(String audio) {
		this.transferAudio = audio;
	}
	@Override
	public Collection<IRuntimeGrammar> getGrammars() {
		// Returns the superclass collection itself, so changes made by the caller affect this
		// transfer.
		return this.grammars;
	}

	/**
	 * Returns AAI value
	 */
	public String getAai()
	{
		return aai;
	}

    /**
     * Returns AAI type
     */
    public int getAaiType()
    {
        return aaiType;
    }

    /**
     * Returns content form
     * @return content form
     */
    public Form getForm()
    {
        return form;
    }

    /**
     * Set content form
     * @param form content form
     */
    public void setForm(Form form)
    {
        this.form = form;
    }

    /**
     * Set aai value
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
	 * Set connection timeout
	 * @param connectTimeout connection timeout
	 */
	public void setConnectTimeout(String connectTimeout)
	{
		this.connectTimeout = connectTimeout;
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
	 * Set max time
	 * @param maxTime new max time
	 */
	public void setMaxTime(String maxTime)
	{
		this.maxTime = maxTime;
	}

	/**
	 * Set transfer audio prompt
	 * @param xferAudio transfer audio prompt
	 */
	public void setXferAudio(Prompt xferAudio)
	{
		this.xferAudio = xferAudio;
	}

	/**
	 * Returns transfer type
	 */
	public TransferType getTransferType()
	{
		return transferType;
	}

	/**
	 * Sets transfer type
	 */
	public void setTransferType(TransferType transferType)
	{
		this.transferType = transferType;
	}


	/**
	 * Converts transfer events to errors.
	 * @return true if transfer events should be converted to errors
	 */
	public boolean convertEventsToErrors()
	{
		return convertEventsToErrors;
	}

	/**
	 * Performs hex encoding on provided aai string if hexEncodeAAi is set 
	 * to true.
	 * @param aaiStr original aai string
	 * @return encoded aai string
	 */
	public String checkHexEncodeAAI(String aaiStr)
	{
		// With encoding off, the string comes back unchanged; with it on, aaiStr must not be null.
		if (hexEncodeAAI)
		{
			StringBuffer result =  new StringBuffer();
			result.append("04C8");
			// Length field is twice the character count, in two lowercase hex digits: 2
			// characters give "04", 10 give "14".
			result.append(String.format("%02x", 2 * aaiStr.length()));
			for (int i = 0; i < aaiStr.length(); i++)
			{
				int x = (int) aaiStr.charAt(i);
				// Each character is written as its code in uppercase hex with no padding, so "AB"
				// gives "04C8" + "04" + "41" + "42" + ";encoding=hex".
				result.append(Integer.toString(x, 16).toUpperCase());
			}
			result.append(";encoding=hex");
			return result.toString();
		}
		else
			return aaiStr;
	}


	/**
	 * @return the timeoutType
	 */
	public int getTimeoutType()
	{
		return timeoutType;
	}


	/**
	 * @param timeoutType the timeoutType to set
	 */
	public void setTimeoutType(int timeoutType)
	{
		this.timeoutType = timeoutType;
	}	

}
