/*
 * Supplies an output generator for the runtime's output-generator base class in which every
 * document, element, prompt, media and error hook has an empty body, so calls through these hooks
 * write nothing and read none of their arguments. The only behaviour is passing the session to the
 * base constructor and setting the Content-Type on the servlet response. No hook keeps state, so
 * the calls may come in any order, and a Begin without its matching End leaves nothing unbalanced.
 */
package com.jaltatia.sce.runtime.unknown;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.CaptureExpression;
import com.jaltatia.sce.runtime.Choice;
import com.jaltatia.sce.runtime.CoordinationPar;
import com.jaltatia.sce.runtime.CoordinationSeq;
import com.jaltatia.sce.runtime.Disconnect;
import com.jaltatia.sce.runtime.DynamicGrammar;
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
import com.jaltatia.sce.runtime.Property;
import com.jaltatia.sce.runtime.Record;
import com.jaltatia.sce.runtime.Return;
import com.jaltatia.sce.runtime.ReturnError;
import com.jaltatia.sce.runtime.Root;
import com.jaltatia.sce.runtime.SMILLink;
import com.jaltatia.sce.runtime.Submit;
import com.jaltatia.sce.runtime.Throw;
import com.jaltatia.sce.runtime.Transfer;
import com.jaltatia.sce.runtime.TransferOnError;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Collection;

import javax.servlet.http.HttpServletResponse;

public class OutputGenerator
  extends com.jaltatia.sce.runtime.OutputGenerator
{
  /**
   * Passes the session straight to the base class; this class declares no fields of its own.
   */
  public OutputGenerator(SCESession mySession)
  {
    super(mySession);
  }

  /**
   * Empty, so no document header is written and end has nothing to close.
   */
  public void begin(AppDocument appdoc)
  {
  }

  public void end(AppDocument appdoc)
  {
  }

  /**
   * Sets the header to exactly "text; charset=UTF-8"; it is the only method here that touches the
   * response, and under the servlet API it must run before the response is committed to have any
   * effect.
   */
  public void setContentType(HttpServletResponse resp)
  {
    resp.setContentType("text; charset=UTF-8");
  }

  public void formBegin(Form form)
  {
  }

  public void formEnd(Form form)
  {
  }

  /**
   * Neither the prompts nor the choices collection is read, so null, empty or duplicate entries
   * make no difference to the output.
   */
  public void menuBegin(Menu menu,
                        Collection prompts,
                        Collection choices)
  {
  }

  public void menuEnd(Menu menu,
                      Collection choices)
  {
  }

  public void linkBegin(Link link)
  {
  }

  public void linkEnd(Link link)
  {
  }

  /**
   * Like linkBegin and linkEnd, the post variants emit nothing for a link.
   */
  public void linkPostBegin (Link link)
  {
  }

  public void linkPostEnd (Link link)
  {
  }

  public void choiceBegin(Choice choice)
  {
  }

  public void choiceEnd(Choice choice)
  {
  }

  /**
   * The grammar argument is ignored, and the dynamic grammar hooks below behave the same way.
   */
  public void grammarBegin(Grammar grammar)
  {
  }

  public void grammarEnd(Grammar grammar)
  {
  }

  public void phraseBegin(Phrase phrase)
  {
  }

  public void phraseEnd(Phrase phrase)
  {
  }

  public void audioMediaPhraseBegin(Phrase phrase)
  {
  }

  public void audioMediaPhraseEnd(Phrase phrase)
  {
  }

  public void gotoBegin (Goto gotoItem)
  {
  }

  public void gotoEnd (Goto gotoItem)
  {
  }

  /**
   * Both promptBegin overloads ignore the counter, the first-object flag and the audio and media
   * values, so prompt numbering has no effect on the output.
   */
  public void promptBegin(IRuntimePrompt prompt, int cnt, boolean isFirstObj)
  {
  }

  public void promptBegin(IRuntimePrompt prompt, int cnt, boolean hasAudio, int cntMedia, boolean isFirstObj)
  {
  }

  public void promptEnd(IRuntimePrompt prompt, int cnt, boolean isFirstObj)
  {
  }

  /**
   * The prompt is left untouched, so its entries keep the order they already have.
   */
  public void promptRandomize(IRuntimePrompt prompt)
  {
  }

  public void handlerBegin(Handler handler)
  {
  }

  public void handlerEnd(Handler handler)
  {
  }

  public void rootBegin(Root root)
  {
  }

  public void rootEnd(Root root)
  {
  }

  public void propertyBegin(Property property)
  {
  }

  public void propertyEnd(Property property)
  {
  }

  /**
   * blockBegin and blockEnd take no argument and write nothing.
   */
  public void blockBegin()
  {
  }

  public void blockEnd()
  {
  }

  /**
   * The props collection is never read.
   */
  public void disconnectBegin(Disconnect disconnect, Collection props)
  {
  }

  public void disconnectEnd(Disconnect disconnect)
  {
  }

  public void dynamicGrammarBegin(DynamicGrammar dgram)
  {
  }

  public void dynamicGrammarEnd(DynamicGrammar dgram)
  {
  }

  /**
   * The field, submit, platform-object, record and transfer hooks all ignore their prompt and
   * parameter collections in the same way.
   */
  public void fieldBegin(Field field, Collection prompts)
  {
  }

  public void fieldEnd(Field field)
  {
  }

  public void submitBegin(Submit subm, Collection params)
  {
  }

  public void submitEnd(Submit subm)
  {
  }

  public void platformObjectBegin(PlatformObject platObj, Collection prompts)
  {
  }

  public void platformObjectEnd(PlatformObject platObj)
  {
  }

  public void recordBegin(Record recordObj, Collection prompts)
  {
  }

  public void recordEnd(Record recordObj)
  {
  }

  public void transferBegin(Transfer transObj, Collection prompts)
  {
  }

  public void transferEnd(Transfer transObj)
  {
  }

  /**
   * The count and first-object flag are unused here, as they are for prompts.
   */
  public void eventBegin(Event mixedInitEvent, int cnt, boolean isFirstObj)
  {
  }

  public void eventEnd(Event mixedInitEvent)
  {
  }

  public void mixedInitiativeFormBegin(MixedInitiativeForm mixForm)
  {
  }

  public void mixedInitiativeFormEnd(MixedInitiativeForm mixForm)
  {
  }

  /**
   * Program errors stop here: neither the event name nor the throwable is logged or rethrown by
   * this method or its End partner.
   */
  public void programmErrorBegin (String eventName, java.lang.Throwable e)
  {
  }

  public void programmErrorEnd (String eventName, java.lang.Throwable e)
  {
  };

  public void throwBegin (Throw throwObj)
  {
  }

  public void throwEnd (Throw throwObj)
  { 
  };
  
  public void eventMiddle (Event event)
  {
  }

  /**
   * promptMiddle ignores hasExpr as well as the counter and the first-object flag.
   */
  public void promptMiddle(IRuntimePrompt prompt, int cnt, boolean isFirstObj,boolean hasExpr)
  {
  }

  /**
   * Nothing is emitted whether bInitialApp is true or false.
   */
  public void entryBegin(Entry entry, boolean bInitialApp)
  {
  };
  public void entryEnd(Entry entry, boolean bInitialApp)
  {
  };

  /**
   * Neither the session-variable collection nor the output-name collection is read.
   */
  public void invocationBegin(Invoke obj,
                              Collection sessionVars,
                              Collection outnames)
  {
  };

  public void invocationEnd(Invoke obj)
  {
  };

  /**
   * isMainApp and outnames are ignored, so returning from the main application or from any other
   * produces the same empty output.
   */
  public void completeBegin (Return complete, 
                             boolean isMainApp, 
                             Collection outnames)
  {
  };
  
  public void completeEnd (Return complete, boolean isMainApp)
  {
  };

  /**
   * Neither the throw item nor the two flags change the empty output.
   */
  public void returnErrorBegin(ReturnError returnError,
                               Throw throwItem,
                               boolean isIntraSubdialog,
                               boolean isEventProperty)
  {
  }
  public void returnErrorEnd(ReturnError returnError,
                             Throw throwItem,
                             boolean isIntraSubdialog,
                             boolean isEventProperty)
  {
  }

  public void exitActionBegin (ExitAction exitAction, boolean isEventProperty)
  {
  }
  
  public void exitActionEnd (ExitAction exitAction, boolean isEventProperty)
  {
  }
  
  /**
   * outParams is not read, whatever the value of isMainApp.
   */
  public void transferOnErrorBegin (TransferOnError transferOnError,
                                    Collection outParams,
                                    boolean isMainApp)
  {
  }
  
  public void transferOnErrorEnd (TransferOnError transferOnError,
                                  boolean isMainApp)
  {
  }
  public void captureExpressionBegin(CaptureExpression captureExp) {
  }

  public void captureExpressionEnd(CaptureExpression captureObj) {
  }  
  /**
   * The media hooks mirror the voice hooks: pages, regions, par and seq groups, SMIL links and
   * text blocks produce no markup.
   */
  public void mediaPageBegin(MediaPage mediaPage)
  {
  }
  
  public void mediaPageEnd(MediaPage mediaPage)
  {
  }

  public void mediaRegionBegin(MediaRegion mediaRegion)
  {
  }

  public void mediaBegin(MediaInfo mediaInfo)
  {
  }
  public void mediaParBegin(MediaPar mediaPar)
  {
  }

  public void mediaParEnd(MediaPar mediaPar)
  {
  }

  public void mediaSeqBegin(MediaSeq mediaSeq)
  {
  }
  
  public void mediaSeqEnd(MediaSeq mediaSeq)
  {
  }
  
  public void SMILLinkBegin(SMILLink smilLink)
  {
  }
  
   public void mediaTextBlockBegin(MediaTextBlock mediaTextBlock)
  {
  }

  public void mediaTextBlockEnd(MediaTextBlock mediaTextBlock)
  {
  }

  public void mediaTextBegin(MediaText mediaText)
  {
  }
  /**
   * Coordination par and seq groups likewise write nothing.
   */
  public void coordinationParBegin(CoordinationPar CoordPar)
  {
  }
  public void coordinationParEnd(CoordinationPar CoordPar)
  {
  }
  public void coordinationSeqBegin(CoordinationSeq CoordSeq)
  {
  }
  public void coordinationSeqEnd(CoordinationSeq CoordSeq)
  {
  }
}
