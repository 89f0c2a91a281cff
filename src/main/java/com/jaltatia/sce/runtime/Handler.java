package com.jaltatia.sce.runtime;

/** represents a catch block in the AppDocument tree.
 *    Handler is a special wrapper of the Event class. The Handler is used to encapsulate
 *    the information required to build the catch block of a try/catch.
 */
public class Handler extends Event 
{
	String next;
	boolean submit;
	Submit submitObject;
	Record record;
	Transfer transfer;
	
	/*
	 * value will contain the user supplied value of an error
	 * e.g. noinput, nomatch, dtmf match
	 * It can also contain an error event name.
	 */
	String value;
	
	public Handler(String aNext,boolean aSubmit,String aType,String aValue)
	{
		// Event receives only the handler type; its other two arguments are null.
		super(aType,null,null);
		next = aNext;
		submit = aSubmit;
		value = aValue;
	}
	
	/* 
	 * @see com.jaltatia.sce.runtime.Event#generate(com.jaltatia.sce.runtime.IOutputGenerator)
	 */
	@Override
	public void generate(IOutputGenerator aMarkupGenerator) 
	{
		// handlerBegin and handlerEnd bracket exactly one transition: a Goto to next, or the
		// Submit.
		aMarkupGenerator.handlerBegin(this);	
		// When submit is true, a Submit must have been set through setSubmitObject before
		// generating.
		if (submit == false) 
		{
			(new Goto(next,0)).generate(aMarkupGenerator);
		}
		else
		{
			submitObject.generate(aMarkupGenerator);
		}
		aMarkupGenerator.handlerEnd(this);
	}
	
	/**
	 * @return
	 */
	public Submit getSubmitObject() {
		return submitObject;
	}

	
	/**
	 * @param submit
	 */
	public void setSubmitObject(Submit submit) {
		submitObject = submit;
	}
	
	/**
	* @return
	*/
	public Record getRecord() {
	    return this.record;
	}
	  
	/**
	  * @param record
	  */
	public void setRecord(Record record) {
	    // A value already set is kept. Otherwise it defaults to the record's name, so record must
	    // then be non-null.
	    this.record = record;
	    //
	    // default value to record name.
	    //
	    if (this.value == null)
	        this.value = record.getName();
	        
	}
	  
	/**
	* @return
	*/
	public Transfer getTransfer() {
	    return this.transfer;
	}
	  
	/**
	  * @param transfer
	  */
	public void setTransfer(Transfer transfer) {
	    // A value already set is kept. Otherwise it defaults to the transfer's name, so transfer
	    // must then be non-null.
	    this.transfer = transfer;
	    //
	    // default value to transfer name.
	    //
	    if (this.value == null)
	        this.value = transfer.getName();
	}
	
	
	/**
	 * @return
	 */
	public String getNext() {
		return next;
	}

	/**
	 * @return
	 */
	public boolean isSubmit() {
		return submit;
	}

	/**
	 * @param string
	 */
	public void setNext(String string) {
		next = string;
	}

	/**
	 * @param b
	 */
	public void setSubmit(boolean b) {
		submit = b;
	}
	
	public String getValue()
	{
		return value;
	}
	

	
	public void setValue(String aValue)
	{
		 value = aValue;
	}
	
}
