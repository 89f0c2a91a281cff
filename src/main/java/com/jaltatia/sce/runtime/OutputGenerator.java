package com.jaltatia.sce.runtime;

import com.jaltatia.ade.common.utils.crypto.Crypto;
import com.jaltatia.sce.runtime.internal.FlowFinder;
import com.jaltatia.sce.runtime.perf.Performance;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * A base class OutputGenerator implementation
 * supported methods that any derived OutputGenerators may use
 * This class supports both HTML and VXML
 */
public abstract class OutputGenerator implements IOutputGenerator {

	static public final String USER_AGENT="User-Agent";
	static public final String JALTATIA_GENERATOR="Jaltatia-Generator";
	static public final String HTML_BROWSER="Mozilla";
	static public final String JALTATIA_TEXT_BROWSER="Jaltatia Text Browser/1.0";
	public SCESession mySession;
	public 	PrintStream out;

	protected ByteArrayOutputStream bytes;
	protected 	boolean isSecureFetch = false;
	protected boolean inRoot = false;
	
	private long start;  // time we started the page...
	
	public enum DefaultGenerators {defaultsms, defaultemail, defaultwebchat,  defaultim}
	
	/**
	 * static factory method to determine the correct Generator
	 * to instantiate
	 * @param mySession
	 */
	@SuppressWarnings("unchecked")
	public static IOutputGenerator getInstance(SCESession mySession){
		String agent= mySession.getRequest().getHeader(USER_AGENT);
		mySession.setProperty("___sageishtmlmode", new Boolean(false));
		
		if (agent != null && agent.indexOf(JALTATIA_TEXT_BROWSER) != -1) {
			String generatorName=mySession.getRequest().getHeader(JALTATIA_GENERATOR);
			try {
				DefaultGenerators gen=DefaultGenerators.valueOf(generatorName); // assume its default
				switch (gen) {
					case defaultsms:
						return new com.jaltatia.sce.runtime.textxml.OutputGenerator(mySession);
					case defaultemail:
						return new com.jaltatia.sce.runtime.textxml.OutputGenerator(mySession);
					default:
					throw new SCERuntimeException("Channel Type " + gen + " not supported");	
				}

			}
			catch (IllegalArgumentException | NullPointerException e) {
				// not a standard value (or none).. may be a class name
				try {
					Class<?> loadedClass=Class.forName(generatorName, false, OutputGenerator.class.getClassLoader());
					Class<? extends IOutputGenerator> genClass=loadedClass.asSubclass(IOutputGenerator.class);
					Constructor<? extends IOutputGenerator> constructor=genClass.getConstructor(new Class[]{SCESession.class});
					return constructor.newInstance(new Object[]{mySession});
				}

        		catch (Exception e2) {
        			throw new SCERuntimeException("Generator class " +  generatorName + " not not found");
        		}
			}

		}
		else if (agent != null && agent.indexOf(HTML_BROWSER) != -1) {
			//Check whether VXML should be shown in the browser
			String showVXML = mySession.getRequest().getParameter("__Dialog__Designer__VXMLINHTML");
			if (showVXML != null && showVXML.equalsIgnoreCase("true"))
				return new com.jaltatia.sce.runtime.vxml.OutputGenerator(mySession);
			// add a flag to indicate we generating HTML
			mySession.setProperty("___sageishtmlmode", new Boolean(true));
			return new com.jaltatia.sce.runtime.html.OutputGenerator(mySession);
		}
		else // assume VoiceXML
		{
			return new com.jaltatia.sce.runtime.vxml.OutputGenerator(mySession);
		}

	}
	/**
	 * Constructor for derived generators; use the factory method to pick one
	 * @param mySession
	 */
	public OutputGenerator(SCESession mySession){
		this.mySession=mySession;
		
		bytes= new ByteArrayOutputStream(1024); // rough starting size..
		
		try{
			out= new PrintStream(bytes, false, "UTF-8");

		}catch (UnsupportedEncodingException e) {
			mySession.throwRTException("Error Unsupported Encoding", e);
		}
	    
	  	    	
	  	start=System.currentTimeMillis();
	}
	/**
	 *  Method determines whether Connection supports IS security
	 *  @param yes if true, URL's to supporting objects should indicate it
	 *  is secure 
	*/
	public void setSecureFetch(boolean yes){
		isSecureFetch = yes;
	}
	/**
	 * @param body
	 * @param isPrivate
	 */
	private void logBody(String body,Boolean isPrivate){
		
		// we only log prompt and collect if tracing enabled
		if (!mySession.getRuntimePropertyEnabled("localddtrace")
			|| !mySession.getRuntimePropertyEnabled("showvxml")
		)
			return;
			
		if (isPrivate) {
				mySession.getTraceOutput().writeln(1, "*** VXML output skipped due to privacy ***");	
			return;
		}
		
		String value= (String)mySession.getRuntimeProperty("showvxmlroot");
		if (value==null)
			value= "once";
		
		if (mySession.getCurrentLocationId().equalsIgnoreCase("AppRoot")){
			if (value.equalsIgnoreCase("once")){
				String p= "___sageroottraced"+mySession.getAppName();
				String s= (String)mySession.getProperty(p);
				if (s!=null)
					return;
				mySession.setProperty(p, p);	
			}
			else if (value.equalsIgnoreCase("never"))
				return;
		}

		String myBody= new String(body);

		if ( mySession.getRuntimePropertyEnabled("vxmlrootinline") && (value.equalsIgnoreCase("once") || value.equalsIgnoreCase("never")) ) {
				// processing for the case when root is being put inline!
			    //remove the app root from the trace
				String p= "___sageroottraced"+mySession.getAppName();
				String s= (String)mySession.getProperty(p);
				if (s!=null || value.equalsIgnoreCase("never")) {
		    		String metaMarker = ", Jaltatia\"/>";
		    		String endMarker = "Jaltatia Aura Orchestration Designer Root End\"/>";
					String traceBody = null;
					int index = myBody.indexOf(metaMarker);
					if ( index != -1 ) {
						index += (metaMarker.length() + 2);
						traceBody = myBody.substring(0, index);
						index = myBody.indexOf(endMarker);
						if ( index != -1 ) {
							index += (endMarker.length() + 2);
							traceBody = traceBody + myBody.substring(index);
							myBody = traceBody;
						}
					}
				}
			mySession.setProperty(p, p);	
		}

    	int index = 1, lineNo = 0, last = 0; 
		ByteArrayOutputStream lineNoBytes = new ByteArrayOutputStream(1024);
		PrintStream lineNoOut = null;

		try{
			lineNoOut= new PrintStream(lineNoBytes, false, "UTF-8");
		}catch (UnsupportedEncodingException e) {
			mySession.throwRTException("Error Unsupported Encoding", e);
		}
        // pre-process the body string to put line numbers
		myBody = myBody.replace('\r', ' ');
		myBody = myBody.replace('\n', '^');

		mySession.getTraceOutput().writeln(1, "*** Reply for [" + mySession.getRequestCopyURI() + "] ***");

        do {
        	index = myBody.indexOf('^', last);
        	if (index != -1) {
        		String line = (lineNo) + ":" ;                         
        		line += myBody.substring(last, index);
        		lineNoOut.println(line);
        		last = index + 1;
        	} else {
        		String line = (lineNo) + ":";                         
        		line += myBody.substring(last);
        		lineNoOut.println(line);
        	}
    		lineNo++;
        }while(index != -1);

        try {
        	mySession.getTraceOutput().writeln(1,lineNoBytes.toString("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			mySession.throwRTException("Error logging trace information", e);
		}


	}
	/**
	 * Clears everything from the output stream and reset it
	 */
	public final void reset(){
			try{
				out.close();  // closing this does't do anything
				bytes.close(); // closing this actually does something..
				

				bytes= new ByteArrayOutputStream();		
				try{
				out= new PrintStream(bytes, false, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					mySession.throwRTException("Error Unsupported Encoding", e);
				}
			}catch (IOException e) {
				mySession.throwRTException("Error resetting response", e);
			}
	}

	/**
	 * Set the required headers write the data back to the web container as a reply
	 * @param document - if the document is null then the server decides this 
	 */
	public final void send(AppDocument document){

        try {
			long stop = System.currentTimeMillis();
			Performance.update("_jaltatia-page-gen|Page Generation", stop-start, mySession.getServlet().getServletName());

        	out.close();
			bytes.close(); 
			
			Boolean sage_noTraceFlag = (Boolean)mySession.getProperty("___sagenovxmltrace");
			boolean noTraceFlag = false;
			if (sage_noTraceFlag == null)
				noTraceFlag = false;
			else 
				noTraceFlag =sage_noTraceFlag.booleanValue();
			mySession.removeProperty("___sagenovxmltrace");
			
			// Overwrite the noTraceFlag when forcevxmldisplayonsecure is enabled
			if (mySession.getRuntimePropertyEnabled("forcevxmldisplayonsecure"))
				noTraceFlag = false;
			
			boolean noxml = false;
			String sageRedirectNoXML = (String)mySession.getProperty("___sageredirectnoxml");
			mySession.removeProperty("___sageredirectnoxml");
			if (sageRedirectNoXML != null) {
				noxml = true;
			}
			
			if ( document != null && !mySession.isRequestStillValid(document.getClass(), !mySession.getTOSFrame().isLocalCall() && mySession.getMessageType() == SCESession.MessageType.speech  )) {
				//for a local call always expect a reply
				if (!mySession.getTOSFrame().isLocalCall() && mySession.getMessageType() == SCESession.MessageType.speech) {
					System.out.println("*** Abandoning thread sessionid ["+mySession.getSessionId()+"], reply not sent.");
					System.err.println("*** Abandoning thread sessionid ["+mySession.getSessionId()+"], reply not sent.");
					return;
				} else {
					noxml = true;
				}
			}
			
	 		setContentType(mySession.getResponse());

        	PrintWriter output = mySession.getResponse().getWriter();

        	int responseLength = bytes.size();
        	String body = bytes.toString("UTF-8");;
  		   	if (!noxml)	
  				  logBody(body,noTraceFlag );
        	
        	if (document !=null) {
                if (document.isCached() && !mySession.isForwardRedirect()) {
                	//pass back any cache headers from the request if it exists.
					Enumeration<String> e = mySession.getRequest().getHeaders("Cache-Control");
        			while ( e.hasMoreElements() ){
        				String value = e.nextElement();
        				if ( mySession.getResponse().containsHeader("Cache-Control") )
        					mySession.getResponse().addHeader("Cache-Control", value);
        				else        					
        					mySession.getResponse().setHeader("Cache-Control", value);
        			}
        		}
                else {
                	//	code to turn off the HTTP caching
    				mySession.getResponse().setHeader ( "Cache-Control", "no-cache, no-store");
    				mySession.getResponse().setHeader ( "Expires", "-1" );
        		}
        	}
        	
        	
    		URL reqURL = new URL(mySession.getRequestCopyURL());
    		URL termURL = new URL(reqURL,"JaltatiaSessionTerminationServlet" + "?" + "___DDSESSIONID" + "=" + mySession.getEncodedSessionId());
     		mySession.getResponse().setHeader("TerminationURL", termURL.toString());
        	
        	mySession.getResponse().setContentLength(responseLength);
        	mySession.getResponse().setHeader("Content-Length",Integer.toString(responseLength));
        	output.print(body);  // Only print the body if its is OK!
        	if (!noxml) 	        // always reset the forward redirect flag so any prompt will have the 
        		                   // appropriate body (eg for Roots)
        		mySession.setForwardRedirect(false);
        	
        }catch (Exception e) {
        	mySession.throwRTException("Send reply error", e);

         }

		try{
			out.close();
			bytes.close(); 
			mySession=null;		
			out=null;
			bytes = null;
		}catch (IOException e) {
			mySession.throwRTException("Send reply closing streams", e);
		}
	
	}
	/**
	 * To enable external access within the application
	 * 		 
	 * @return The session for this request, so it can be examined and modified.
	 */
	public SCESession getMySession() {
		return mySession;
	}
	/**
	 * @param name
	 * @return value of the variable
	 */
	private static String getVariableInternal(SCESession mySession, String name, PrivacyKind privacyType) {
		VariableName varName= new VariableName(name);
		IVariableField var= mySession.getVariableField(varName);
		
		// don't bother looking for complex form of the var name
		// since the user has used getVariableField, they are looking for that exact name
		if (var == null)
			mySession.throwRTException("Variable " + name + " does not exist");	
		
		String varValue = var.getStringValue();
	
		if (varValue==null)
			mySession.throwRTException("Variable "+name+" is not set");	
		
        if ( varValue.equals ("__DD_NULL") )
        	varValue = "";
        
		if (privacyType == PrivacyKind.LOG) {
			Boolean isPrivate = (Boolean) var.getAttribute("jaltatia.dd.private");
			if (isPrivate)
				varValue = "*** value skipped due to privacy ***";
		} else
		if (privacyType == PrivacyKind.ENCRYPT) {
			Boolean isPrivate = (Boolean) var.getAttribute("jaltatia.dd.private");
			if (isPrivate) {
				try {
					varValue = "___JaltatiaEncrypted_" + (new String(Crypto.encrypt(varValue.getBytes())));
				} catch (Exception e) {
					throw new SCERuntimeException(e);
				}
			}
		}
		
		return varValue;		
	}
	/**
	 * To enable external access within the application, gets the value a page variable  
	 * assuming it has been set previously.
	 * @param name The name of the page variable to get, e.g. "foo"
	 * 		 
	 * @return The value of the variable
	 */
	public String getVariable(String name) {
		return getVariableInternal(mySession, name, PrivacyKind.NONE);

	}

	/**
	 *	This method is called by tags or internal processing that displays attribute values
	 *	whereas getVariable is called by apps
	 */
	static public String getVariableWithPrivacy(String name, PrivacyKind kind, SCESession mySession) {
		IVariable var = mySession.getVariable(name);
		VariableName varName= new VariableName(name);
		if (var == null) {
			mySession.throwRTException("Variable "+name+" does not exist");			
		}	
		if (var.isSimpleVariable()){
			return getVariableInternal(mySession, name, kind);
		}	
		if ( varName.getFieldName() != null ) {
			return getVariableInternal(mySession, name, kind);
		} else {
			String fieldNames[] = var.getComplexVariable().getFieldNames();
			String result = null;
			for (String fieldName : fieldNames){
				if ( result == null )
					result = getVariableInternal(mySession, name + ":" + fieldName, kind );
				else
					result += "^" + getVariableInternal(mySession, name + ":" + fieldName, kind );
			}
			return result;				
		}
	}

	/**
	 *	This method is called by tags or internal processing that displays attribute values
	 *	whereas getVariable is called by apps
	 */
	public String getVariableWithPrivacy(String name, PrivacyKind kind) {
		IVariable var = mySession.getVariable(name);
		VariableName varName= new VariableName(name);
		if (var == null) {
			mySession.throwRTException("Variable "+name+" does not exist");			
		}	
		if (var.isSimpleVariable()){
			return getVariableInternal(mySession, name, kind);
		}	
		if ( varName.getFieldName() != null ) {
			return getVariableInternal(mySession, name, kind);
		} else {
			String fieldNames[] = var.getComplexVariable().getFieldNames();
			String result = null;
			for (String fieldName : fieldNames){
				if ( result == null )
					result = getVariableInternal(mySession, name + ":" + fieldName, kind );
				else
					result += "^" + getVariableInternal(mySession, name + ":" + fieldName, kind );
			}
			return result;				
		}
	}

	/** 
	 * Shortcut to generate attribute
	 * @param value if null attribute output with an empty value unless
	 * force==false 
	 */
	 public void genAttr(String attr, String value) {
		genAttr( attr, value, false );
	}
	 /** 
	  * Shortcut to generate attribute
	  * @param value if null attribute output with an empty value unless
	  * force==false 
	  */

	 public void genAttr(String attr, String value, boolean force) {

		 if (force) { 
			 out.print(" ");
			 out.print(attr);
			 out.print("=\"");
			 if ( value != null && value.length() > 0 )
				 out.print(value);
			 out.print("\"");
		 } else {
			 if ( value != null && value.length() > 0 ){
				 out.print(" ");
				 out.print(attr);
				 out.print("=\"");
				 out.print(value);
				 out.print("\"");
			 }
		 }
	 }
	/** 
	 * Shortcut to generate attribute
	 */
	public void genAttr(String attr, boolean value) {
		
		if (value) {
			out.print(" ");
			out.print(attr);
			out.print("=\"true\"");
		} else {
			out.print(" ");
			out.print(attr);
			out.print("=\"false\"");
		}
	}
	/**
	 * Email and SMS elements write nothing unless the generator supports the channel.
	 */
	public void emailBegin(EmailInfo email) {
	}

	public void smsBegin(SMSInfo sms) {
	}

	/**
	 * Writes the start of a prompt; nothing unless the generator writes prompts.
	 */
	public void promptBeginStd(Prompt prompt, int count, boolean isRandomized, int iteration, boolean isSingle) {
	}

	/**
	 * Hooks for the content of a prompt element; they write nothing unless the generator writes
	 * prompt content.
	 */
	protected void generateTextContent(String text) {
	}

	protected void generateExpressionContent(String expr, String fmt) {
	}

	protected void generateXMLTagBegin(PromptElement element) {
	}

	protected void generateXMLTagEnd(PromptElement element) {
	}

	protected void generateXMLTagFull(PromptElement element) {
	}

	protected String getValues(PromptElement element) {
		return "";
	}

	/**
	 * Used internally to generate the fetchaudio property
	 * @param document
	 */
	protected void generateFetchAudio(AppDocument document){
		if (document != null && document.getAutoFlush()) {
			   URL url = mySession.getFileURL("/data/ddfetchAudio.wav");
			   out.print("<property");
			   genAttr("name","fetchaudio");
			   genAttr("value",url.toString());
			   out.println(" />");  
		}
		
	}
    /**
     * Generates the application root: fetch audio, links, events and
     * post-generation items.
     */
    protected void generateRoot() {
        
        try {
			inRoot=true; // used to change behaviour of links
	        Root root = (Root) FlowFinder.getFlowFinder(mySession.getCurrentLanguage()).getInstance("AppRoot");
			
	        generateFetchAudio(root);
			
	        long start=System.currentTimeMillis();
	        root.requestBegin(mySession);
	        long stop=System.currentTimeMillis();
			
	        Performance.update("_jaltatia-request-begin|Request Begin", stop-start,mySession.getServlet().getServletName());
	
	        Collection links = root.getLinks(mySession);
			start=System.currentTimeMillis();
	        root.updateLinks(links,mySession);
			stop=System.currentTimeMillis();
	        Performance.update("_jaltatia-update-link|Update Link", stop-start,mySession.getServlet().getServletName());
		            
	        if (links != null) {
	        	Iterator iter=links.iterator();
	        	while (iter.hasNext()) {
	        		Link link=(Link)iter.next();
	        		if (link.isEnabled())
	        			link.generate(this);
	        	}
	        }
	
	        // Set the list of completed events, so we can't go thru them again.
	        Collection events= root.getEvents(mySession);
			start=System.currentTimeMillis();
	        root.updateEvents(events,mySession);
			stop=System.currentTimeMillis();
	        Performance.update("_jaltatia-update-events|Update Events", stop-start,mySession.getServlet().getServletName());
	        mySession.setProperty("dd.appdoc.completedevents", events);
	      
	        root.handleRequest(this,mySession);
	        // generate postgen processing inline unless the root is inlined
			if ( !mySession.getRuntimePropertyEnabled("vxmlrootinline")) {
	            ArrayList<IPostGenerator> postItems = AppDocument.getPostGen(mySession);
	            Iterator<IPostGenerator> iterator = postItems.iterator();
				while (iterator.hasNext()){
					 IPostGenerator item = iterator.next();
					 item.postGenerate(this);
				}
				postItems.clear();
	        }
        
        }catch (Exception e) {
            e.printStackTrace(out);
            mySession.throwRTException("Error generating Root", e);
        } finally {
        	inRoot=false;
        }
		

    }
	

}
