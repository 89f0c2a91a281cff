package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Collection;

import javax.servlet.http.HttpServletResponse;

/** interface that defines behavior that allows application markup to be generated.
 *  any group of items that would be enclosed in markup are preceded by
 *  a "Begin" function call, and terminated by an "End" function call  
 *
 */
public interface IOutputGenerator {

	/** returns the current session specific object
	 * @return returns the current session specific object
	 */
	SCESession getMySession();
	/** used to send a "page" in response to a HTTPServletRequest
	 *  after the server logic has completed
	 * @param doc is the document to send to the client
	 * 
	 */
	public void send(AppDocument doc);
	
	/**
	 * privacy handling applied to a variable value
	 */
	public static enum PrivacyKind
  	{
  		/**
  		 * Passed to getVariableWithPrivacy to choose how the variable's value is treated.
  		 */
  		NONE,  	// just pass current string as is
  		LOG,
  		ENCRYPT
  	}
  	
  	
	/** intercepts "getVariable" that was generated "automatically" during markup generation.
	 * 	allows implementation specific logic to complete an operation. 
	 * @param aVariableName
	 * @return string value for the named variable
	 */
	public String getVariable(String aVariableName);
	
	/** intercepts "getVariable" that was generated "automatically" during markup generation.
	 * 	allows implementation specific logic to complete an operation,
	 * 	applying the given privacy kind.
	 * @param aVariableName
	 * @param privacyKind
	 * @return string value for the named variable
	 */
	public String getVariableWithPrivacy( String aVariableName, PrivacyKind privacyKind );
	
	/** used to reset the generator. Resetting the generator is used by framework classes to
	 *  ensure a new page is starting 
	 * 
	 */
	public void reset();
	
	/** used to inform the generator that a new "page" is beginning
	 * @param doc - is the source document that this page will 
	 * 				represent in the voice or sms session 
	 */
	public void begin(AppDocument doc);
	
	/** used to inform the generator that a new "page" is ending
	 * @param doc
	 */
	public void end(AppDocument doc);

    /** used by the generator to determine the mime type of the response page
     * @param aResponse
     */
    public void setContentType( HttpServletResponse aResponse );
  	
	/** indicates the generation of a new form is starting 
	 * @param form
	 */
	void formBegin			(Form form);
	/** indicates the generation of a new form is ending 
	 * @param form
	 */
	void formEnd 			(Form form);
	
    /** indicates the generation of a new mixed intiative dialog is starting
    *  @param dialog
    */
    void mixedInitiativeFormBegin(MixedInitiativeForm dialog);
    /** indicates the generation of a new mixed intiative dialog is ending
     * @param dialog
     */
    void mixedInitiativeFormEnd(MixedInitiativeForm dialog);
    
	/** indicates the generation of a new menu object is starting 
	 * @param m- representing menu
	 * @param menuPhrases - phrases that comprise the prompt in the menu element
	 * @param choices - choices offered by this menu
	 */
	void menuBegin			(Menu m,Collection menuPhrases,Collection choices);
	
	/** indicates the generation of a new menu object is ending 
	 * @param m
	 * @param choices
	 */
	void menuEnd  			(Menu m,Collection choices);
		
	/** indicates the generation of a hyperlink markup is starting 
	 * @param m
	 */
	void linkBegin			(Link m);
	
	/** indicates the generation of a hyperlink markup is ending 
	 * @param m
	 */
	void linkEnd  			(Link m);
	
	/** indicates the generation of a post back link is starting 
	 * @param postback
	 */
	void linkPostBegin(Link postback);
	
	/** indicates the generation of a post back link is ending 
	 * @param postback
	 */
	void linkPostEnd (Link postback);
	
	/** indicates the generation of a choice (transition link) is starting. The details of the link
	 *  are the contained within the information generated for the menu  
	 * @param m
	 */
	void choiceBegin		(Choice m);
	
	/** indicates the generation of a choice (transition link) is ending. The details of the link
	 *  are the contained within the information generated for the menu  
	 * @param m
	 */
	void choiceEnd  		(Choice m);
	
	/** indicates the generation of a field element is starting
	 * @param f
	 * @param prompts
	 */
	void fieldBegin		(Field f,Collection prompts);
	
	/** indicates the generation of the field element is ending
	 * @param f
	 */
	void fieldEnd 		(Field f);

	/** indicates the generation of a grammar element is starting
	 * @param m representing the grammar
	 */
	void grammarBegin		(Grammar m);
	
	/** indicates the generation of the grammar element is ending
	 * @param m
	 */
	void grammarEnd 		(Grammar m);

	/** indicates the generation of a dynamic grammar element is starting
	 * @param grammar is the dynamic grammar
	 */
	void dynamicGrammarBegin(DynamicGrammar grammar);
	
	/** indicates the generation of the dynamic grammar element is ending
	 * @param grammar
	 */
	void dynamicGrammarEnd (DynamicGrammar grammar);

    /** indicates the generation of an audio media phrase is starting
    * @param p
    */
    void audioMediaPhraseBegin( Phrase p );

    /** indicates the generation of the audio media phrase is ending
    * @param p
    */
    void audioMediaPhraseEnd( Phrase p );
    
	/** indicates the generation of a new phrase is starting
	 * @param m
	 */
	void phraseBegin		(Phrase m);
	/** indicates the generation of the new phrase is ending
	 * @param m
	 */
	void phraseEnd 		(Phrase m);
	
	/** indicates the generation of a goto element is starting 
	 * @param m
	 */
	void gotoBegin		(Goto m);
	
	/** indicates the generation of the goto element is ending 
	 * @param m
	 */
	void gotoEnd 		(Goto m);
	
    /** indicates the generation of a prompt element is starting 
    * @param m
    */
   void promptBegin		(IRuntimePrompt m, int mediaDepth, boolean wasPreviousText);
   
   /** indicates the generation of a prompt element is starting 
    * @param m
    */
   void promptBegin     ( IRuntimePrompt m, int mediaDepth, boolean caching, int count, boolean lastIsText );
	
   /** indicates the middle part of a prompt element 
    * @param m
    */
   void promptMiddle     ( IRuntimePrompt m, int mediaDepth, boolean lastIsText, boolean wasPreviousText );
	
	/** indicates the end of randomized content 
	 * @param m
	 */
	void promptRandomize		(IRuntimePrompt m);
	
	/** indicates the generation of the prompt element is ending 
	 * @param m
	 */
    void promptEnd 		(IRuntimePrompt m, int count, boolean wasPreviousText);
	
	/** indicates the generation of a document root markup tag is starting
	 * @param aRoot
	 */
	void rootBegin	   	(Root aRoot);
	
	/** indicates the generation of the document root markup tag is ending
	 * @param aRoot
	 */
	void rootEnd		   	(Root aRoot);
	
	/** indicates the generation of a document property  markup tag is starting.
	 *  document properties vary depending on the platform 
	 * @param aProperty
	 */
	void propertyBegin	(Property aProperty);
	
	/** indicates the generation of the document property markup tag is ending
	 * @param aProperty
	 */
	void propertyEnd  	(Property aProperty);
	
	/** indicates the generation of a block element starting
	 */
	void blockBegin	 	();
	
	/** indicates the generation of a block element is ending
	 */
	void blockEnd		 	();
	
   /** indicates the generation of a disconnect markup is starting.
    * @param aDisconnect
    * @param items
    */
   void disconnectBegin	   	(Disconnect aDisconnect,Collection items);
	
   /** indicates the generation of a disconnect markup is ending.
    * @param aDisconnect
    */
   void disconnectEnd  	   	(Disconnect aDisconnect);

	/** indicates the generation of a submit markup is starting. The submit markup will result
	 *  in a HTTP post
	 * @param aSubmit
	 * @param items
	 */
	void submitBegin	   	(Submit aSubmit,Collection items);
	
	/** indicates the generation of a submit markup is ending. The submit markup will result
	 *  in a HTTP post
	 * @param aSubmit
	 */
	void submitEnd  	   	(Submit aSubmit);
	
    /** indicates the generation of a platform object begin markup is starting.
     *  A platform object is a parameter that is platform specific,
     *  such as Nuance's FRAGMENT object 
     * @param platformObject
     * @param params 
     */
    void platformObjectBegin       ( PlatformObject platformObject, Collection params );
	
	/** indicates the generation of a platform object markup is ending
	 * @param platformObject
	 */
	void platformObjectEnd  	   	(PlatformObject platformObject);

	/** indicates the generation of a record markup is starting.  It is only applicable to voice.
	 * @param record
	 * @param items
	 */
	void recordBegin	   	(Record record,Collection items);
	
	/** indicates the generation of a record markup is ending.  It is only applicable to voice
	 * @param record
	 */
	void recordEnd  	   	(Record record);

	/** indicates the generation of a transfer markup is starting.
	 * @param transfer
	 * @param items
	 */
	void transferBegin	   	(Transfer transfer, Collection items);
	
	/** indicates the generation of a transfer markup is ending
	 * @param transfer
	 */
	void transferEnd  	   	(Transfer transfer);
	
	/** indicates the generation of a event markup is starting.
	 * @param event
	 */
	void eventBegin	   		(Event event, int index, boolean isSpecificErrorHandler);
    /**
     * Called for the same event that was given to eventBegin, before its eventEnd.
     */
    void eventMiddle   	(Event event);
	/**
	 * Closes the event opened by eventBegin.
	 */
	void eventEnd  	   		(Event event);
	
	/** 
	 * indicates the generation of a programming error markup.
	 * @param documentName
	 * @param error
	 */
	void programmErrorBegin(String documentName,Throwable error);
	/**
	 * Takes the same document name and error as programmErrorBegin.
	 */
	void programmErrorEnd(String documentName,Throwable error);
	
	/**
	 * @param aReturn
	 * @param items
	 */
	void completeBegin	   	(Return aReturn,boolean hasParams,Collection items);
	/**
	 * hasParams should match the value given to completeBegin for the same Return; items are
	 * supplied only at the start.
	 */
	void completeEnd	   	(Return aReturn,boolean hasParams);

	/**
	 * Brackets the markup for one Throw.
	 */
	void throwBegin			(Throw aThrow);
	void throwEnd	   	(Throw aThrow);	
	
	//invocationBegin - used denote start of call
	//@param anInvocation	object that describes the invocation
	//@param inParams		list of parameter objects to appends to invoke markup
	//@param outParams		list of var names to receive results
	void invocationBegin	(Invoke anInvocation, Collection inParams,Collection outParams);
	/**
	 * Parameter lists are given only to invocationBegin; this call closes the same invocation.
	 */
	void invocationEnd	(Invoke anInvocation);	
	
	/**
	 * captureEntry should be the same on both calls for one entry.
	 */
	void entryBegin			(Entry aBeginEntry, boolean captureEntry);	
	void entryEnd			(Entry aBeginEntry, boolean captureEntry);
	
	/**
	 * inSubmit and inCatch should match between the Begin and End calls for one error.
	 */
	void returnErrorBegin(ReturnError returnError,Throw event,boolean inSubmit, boolean inCatch);
	void returnErrorEnd  (ReturnError returnError,Throw event,boolean inSubmit, boolean inCatch);

    /**
     * inSubmit should match between the Begin and End calls for one ExitAction.
     */
    void exitActionBegin( ExitAction ea, boolean inSubmit );
    void exitActionEnd( ExitAction ea, boolean inSubmit );
	
    /**
     * Brackets one capture expression.
     */
    void captureExpressionBegin  (CaptureExpression captureExpression);
    void captureExpressionEnd (CaptureExpression captureExpression);	

    /**
     * Handler.generate calls these around a single Goto or Submit.
     */
    void handlerBegin  (Handler aHandler);
    void handlerEnd  (Handler aHandler);	
    
    /**
     * items are given only at the start, and isCatch should match on both calls.
     */
    void transferOnErrorBegin  (TransferOnError aTOnE, Collection items,boolean isCatch);
    void transferOnErrorEnd  (TransferOnError aTOnE,boolean isCatch);
    
    /**
     * Media pages, parallel and sequence groups, and text blocks come in Begin and End pairs and
     * nest like their markup.
     */
    void mediaPageBegin 	(MediaPage mediaPage);
    void mediaPageEnd 		(MediaPage mediaPage);
    /**
     * Only a Begin is declared for regions, media items, SMIL links and media text.
     */
    void mediaRegionBegin 	(MediaRegion mediaRegion);
    void mediaBegin 		(MediaInfo media);
    void mediaParBegin 		(MediaPar mediaPar);
    void mediaParEnd 		(MediaPar mediaPar);
    void mediaSeqBegin 		(MediaSeq mediaSeq);
    void mediaSeqEnd 		(MediaSeq mediaSeq);
    void SMILLinkBegin 		(SMILLink link);
    void mediaTextBlockBegin 	(MediaTextBlock text);
    void mediaTextBlockEnd 	(MediaTextBlock text);
    void mediaTextBegin 	(MediaText text);

    /**
     * Coordination groups nest, so each End closes the group opened most recently.
     */
    void coordinationParBegin 	(CoordinationPar coordinationPar);
    void coordinationParEnd 	(CoordinationPar coordinationPar);
    void coordinationSeqBegin 	(CoordinationSeq coordinationSeq);
    void coordinationSeqEnd 	(CoordinationSeq coordinationSeq);

    /**
     * An email or SMS element of a prompt: the generator writes the message it loads.
     */
    void emailBegin 	(EmailInfo email);
    void smsBegin 	(SMSInfo sms);

    public void setSecureFetch(boolean fetch);
	
}
