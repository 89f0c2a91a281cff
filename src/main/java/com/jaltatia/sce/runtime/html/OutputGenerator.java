/*
 * Renders an application as a minimal HTML page instead of speech markup. The page frame is built
 * from matched calls: begin opens the html element and writes meta tags, formBegin writes the head
 * with a title, opens the body and adds a header image and a fixed notice, formEnd closes the
 * body, and end closes the html element. So the tags only balance when the caller pairs them in
 * that order. Nearly every other callback, including those for prompts, menus, fields, transfers,
 * media, email and SMS, has an empty body, so those elements add nothing to the page. All output
 * goes to the inherited out writer, setContentType always declares UTF-8 text/html, and the
 * inherited mySession supplies the current language and file URLs.
 */
package com.jaltatia.sce.runtime.html;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.CaptureExpression;
import com.jaltatia.sce.runtime.Choice;
import com.jaltatia.sce.runtime.CoordinationPar;
import com.jaltatia.sce.runtime.CoordinationSeq;
import com.jaltatia.sce.runtime.Disconnect;
import com.jaltatia.sce.runtime.DynamicGrammar;
import com.jaltatia.sce.runtime.EmailInfo;
import com.jaltatia.sce.runtime.Entry;
import com.jaltatia.sce.runtime.Event;
import com.jaltatia.sce.runtime.ExitAction;
import com.jaltatia.sce.runtime.Field;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.Goto;
import com.jaltatia.sce.runtime.Grammar;
import com.jaltatia.sce.runtime.Handler;
import com.jaltatia.sce.runtime.IRuntimePrompt;
import com.jaltatia.sce.runtime.Invoke;
import com.jaltatia.sce.runtime.Link;
import com.jaltatia.sce.runtime.MediaInfo;
import com.jaltatia.sce.runtime.MediaPage;
import com.jaltatia.sce.runtime.MediaPar;
import com.jaltatia.sce.runtime.MediaRegion;
import com.jaltatia.sce.runtime.MediaSeq;
import com.jaltatia.sce.runtime.MediaText;
import com.jaltatia.sce.runtime.MediaTextBlock;
import com.jaltatia.sce.runtime.Menu;
import com.jaltatia.sce.runtime.MixedInitiativeForm;
import com.jaltatia.sce.runtime.Phrase;
import com.jaltatia.sce.runtime.PlatformObject;
import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.Property;
import com.jaltatia.sce.runtime.Record;
import com.jaltatia.sce.runtime.Return;
import com.jaltatia.sce.runtime.ReturnError;
import com.jaltatia.sce.runtime.Root;
import com.jaltatia.sce.runtime.RuntimeVersion;
import com.jaltatia.sce.runtime.SMILLink;
import com.jaltatia.sce.runtime.SMSInfo;
import com.jaltatia.sce.runtime.Submit;
import com.jaltatia.sce.runtime.Throw;
import com.jaltatia.sce.runtime.Transfer;
import com.jaltatia.sce.runtime.TransferOnError;
import com.jaltatia.sce.runtime.internal.IconFinder;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.net.URL;
import java.util.Collection;

import javax.servlet.http.HttpServletResponse;

/**
 * Concrete OutputGenerator that generates the output in TextHTML format.
 */
public class OutputGenerator extends com.jaltatia.sce.runtime.OutputGenerator {
	
	/**
	 * Create the HTML version of the output generator.
	 */
	public OutputGenerator( SCESession mySession ) {
	  // The session is handed to the superclass; generateHeader later reads it back as the
	  // inherited mySession to look up the current language and turn resource names into URLs, so
	  // it must be the session of the request being rendered.
	  super( mySession );	
	}	

	/**
	 * Output the correct headers for the top of this application.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void begin( AppDocument document ) {
	  // The root element is opened here and stays open through all the form callbacks; only end
	  // writes the matching closing tag.
	  out.println( "<html>");
	  // These meta tags are printed directly after the opening html tag, ahead of the head element
	  // that formBegin writes later, and their contents are fixed strings apart from the version.
	  out.println( "<meta name=\"author\" content=\"Examplecorp Flow Studio\"/>");
	  out.println( "<meta name=\"runtime-version\" content=\"" 
      + RuntimeVersion.getVersion() + "\"/>");
	  out.println( "<meta name=\"copyright\" content=\"Copyright (c) 2002-2011 Examplecorp\"/>");
	}
	
	/**
	 * Output the correct footer for the bottom of this application.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void end( AppDocument document ) {
	  // Closes the element opened in begin; it must come after formEnd so that the body closes
	  // inside html.
	  out.println( "</html>");
	}
	
	/**
	 * Sets the encoding to utf-8.
	 * 
	 * {@inheritDoc}
	 */
	@Override
  public void setContentType( HttpServletResponse response ){
    // always use utf-8 encoding
    response.setContentType( "text/html; charset=UTF-8" );
  }
	
	/**
	 * Generate the header image.
	 */
	public void generateHeader() {
	  
    // The icon name is resolved through the IconFinder for the session's current language, so the
    // header image can differ per language even though the requested name is always header.gif.
    String icon = IconFinder.getIconFinder(mySession.getCurrentLanguage() ).resolveName("header.gif");
    // The session turns the resolved resource name into a URL, and its string form is written into
    // the img src attribute below.
    URL url = mySession.getFileURL( icon );
   
	  // The header is a right-aligned paragraph holding the image, followed by a horizontal rule
	  // and a line break that separate it from the text that follows.
	  out.println( "<p align=\"right\">");
	  // The src attribute is assembled from three print calls, with the URL's string form placed
	  // between the quotes as is, then two non-breaking spaces after the img tag.
	  out.print( "<img src=\"" );
	  out.print( url.toString() );
	  out.print( "\">&nbsp;&nbsp;" );
	  out.println( "</p><hr><br>");

	}
	
	/**
	 * Output the correct prefix information for this form.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void formBegin( Form form ) {
	  
	  // The name may be null; it is only appended when present, so the title text becomes "Form "
	  // when the name is null and, for example, "Form Main" for a form named Main.
	  String name = form.getName( );
	  
	  // The head element is written by each formBegin call, so a page gets one head per form that
	  // is begun.
	  out.print( "<head><title>" );
	  out.print( "Form ");
	  
	  // The null check only covers a null name; an empty string passes the check and gives the
	  // same "Form " title.
	  if(name != null)
	    out.print( name );
	  
	  // The head is closed before the body opens, and the body stays open until formEnd.
	  out.println( "</title></head>" );
	  out.println( "<body>" );
	  
	  // The header image is written first inside the body, so it appears at the top of the page
	  // above the notice.
	  generateHeader();

	  // This fixed notice is the only visible text the page carries, since the prompt, menu, field
	  // and other element callbacks write nothing.
	  out.println( "&nbsp;&nbsp;&nbsp;&nbsp You have reached the application successfully.  HTML mode is only supported for Speech applications." );
	}
	
	/**
	 * Output the correct postfix information for this form.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void formEnd( Form form ) {
	  // Only the body opened in formBegin is closed here; the html element stays open until end is
	  // called.
	  out.println( "</body>" );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void menuBegin( Menu menu, Collection prompts, Collection choices ) {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void menuEnd( Menu menu, Collection choices ) {}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void linkBegin( Link link ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void linkPostBegin( Link link ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void linkPostEnd( Link link ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void linkEnd( Link link ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void choiceBegin( Choice choice ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void choiceEnd( Choice choice ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void grammarBegin( Grammar grammar ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void grammarEnd( Grammar grammar ) { }
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void phraseBegin( Phrase phrase ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void phraseEnd( Phrase phrase ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void audioMediaPhraseBegin( Phrase phrase ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void audioMediaPhraseEnd( Phrase phrase ) { }
  
 
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void gotoBegin( Goto _goto ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void gotoEnd( Goto _goto ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void promptBeginStd( Prompt prompt, int count, boolean isRandomized, int iteration, boolean isSingle ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void promptMiddle( IRuntimePrompt prompt, int count, boolean isSingle, boolean forceTag ) { }
  
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void promptBegin( IRuntimePrompt prompt, int count, boolean isRandomized, int iteration, boolean isSingle ) {	}
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void promptBegin( IRuntimePrompt prompt, int count, boolean isSingle ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void promptEnd( IRuntimePrompt prompt, int count, boolean isSingle ) {	}

  /**
   * {@inheritDoc}
   */
  @Override
  public void promptRandomize( IRuntimePrompt prompt ) {}

  /**
	 * {@inheritDoc}
	 */
	@Override
	public void handlerBegin( Handler handler ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handlerEnd( Handler handler ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void rootBegin( Root root ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void rootEnd( Root root ) { }
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyBegin( Property property ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyEnd( Property property ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void blockBegin() { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void blockEnd() { }
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void disconnectBegin( Disconnect disconnect, Collection values ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void disconnectEnd( Disconnect disconnect ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dynamicGrammarBegin( DynamicGrammar dynamicGrammar ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dynamicGrammarEnd( DynamicGrammar dynamicGrammar ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fieldBegin( Field field, Collection values ) { }
	
	 /**
	  * {@inheritDoc}
	  */
	@Override
	public void fieldEnd( Field field ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void submitBegin( Submit submit, Collection values ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void submitEnd( Submit submit ) { }
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void platformObjectBegin( PlatformObject platform, Collection values ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void platformObjectEnd( PlatformObject platform ) { }
  
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void recordBegin( Record record, Collection values ) { }
	
	 /**
	  * {@inheritDoc}
	  */
	@Override
	public void recordEnd( Record record ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transferBegin( Transfer transfer, Collection values ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transferEnd( Transfer transfer ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void eventBegin( Event event, int count, boolean isSingle) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void eventEnd( Event event ){ }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mixedInitiativeFormBegin( MixedInitiativeForm mixedForm) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mixedInitiativeFormEnd( MixedInitiativeForm mixedForm) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void programmErrorBegin( String dialogName, Throwable e )  { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void programmErrorEnd( String dialogName, Throwable e )  { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void throwBegin( Throw _throw )  { };
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void throwEnd( Throw _throw ) { };
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void eventMiddle( Event event ) { }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void entryBegin( Entry entry, boolean captureEntry ) {  }
		
  /**
   * {@inheritDoc}
   */
  @Override
  public void entryEnd( Entry entry, boolean captureEntry ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void invocationBegin( Invoke invocation, Collection inParams, Collection outParams ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void invocationEnd( Invoke invocation ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void completeBegin( Return complete, boolean isLast, Collection outParams ) { }

  /**
   * {@inheritDoc}
   */
  @Override
  public void completeEnd( Return complete, boolean isLast ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void returnErrorBegin( ReturnError returnError, Throw _throw, boolean inSubmit, boolean inCatch ) { }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void returnErrorEnd( ReturnError returnError, Throw _throw, boolean inSubmit, boolean inCatch ) { }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void exitActionBegin( ExitAction exitAction, boolean isPostGen ) { }

  /**
   * {@inheritDoc}
   */
  @Override
  public void exitActionEnd( ExitAction exitAction, boolean isPostGen ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void captureExpressionBegin( CaptureExpression captureExpression ) { }

  /**
   * {@inheritDoc}
   */
  @Override
  public void captureExpressionEnd( CaptureExpression captureExpression ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void transferOnErrorBegin( TransferOnError transferOE, Collection prompts, boolean isPostGen)  { };
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void transferOnErrorEnd( TransferOnError transferOE, boolean isPostGen )  { };
	
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaParBegin( MediaPar mediaItem )  { };
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaSeqBegin( MediaSeq mediaItem )  { };
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaParEnd( MediaPar mediaItem )  { };
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaSeqEnd( MediaSeq mediaItem )  { };
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaRegionBegin( MediaRegion mediaItem ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void SMILLinkBegin( SMILLink mediaItem ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaPageBegin( MediaPage mediaItem ) { }

  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaPageEnd( MediaPage mediaItem ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaBegin( MediaInfo mediaItem ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaTextBlockBegin( MediaTextBlock mediaItem ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaTextBlockEnd( MediaTextBlock mediaItem ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void mediaTextBegin( MediaText mediaItem ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void coordinationParBegin( CoordinationPar mediaItem )  { };
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void coordinationSeqBegin( CoordinationSeq mediaItem )  { };
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void coordinationParEnd( CoordinationPar mediaItem )  { };
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void coordinationSeqEnd( CoordinationSeq mediaItem )  { };
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void emailBegin( EmailInfo email ) { }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void smsBegin(SMSInfo sms) { }
    
}
