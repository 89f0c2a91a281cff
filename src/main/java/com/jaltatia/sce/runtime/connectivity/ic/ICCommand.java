package com.jaltatia.sce.runtime.connectivity.ic;

import com.jaltatia.sce.runtime.tracking.ReportInfo;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

/**
 * ICCommand is a class that provides the base class and methods for providing integration
 * with Intelligent Contact (IC).  The implementation establishes
 * a connection through an ICConnectorServer that acts as an intermediary between the dialog designer
 * and the actual connectivity to IC.
 *
 *
 */
public abstract class ICCommand {
    
    /**
     * Assigned on each executeCommand. setError, getCommand and parseResponse dereference it, so
     * they need a prior executeCommand call.
     */
    protected SCESession session = null;
    
    /**
     * In milliseconds, sent as the timeout query parameter.
     */
    final int DEFAULT_TIMEOUT = 8000;
    
    private static final String ERROR_PREAMBLE = "ICCommand:";
    
    protected static final String CHANNEL_PROPERTY_NAME ="channel";
    
    /**
     * Execute a command.
     *
     * @param session SCE session
     *
     * @return object resulting from parsing the response
     */
    public Object executeCommand(SCESession session) throws SCERuntimeException {
        // result object
        Object response = null;
        
        this.session = session;
        
        // Getting requid before getting command since getCommand will actualy send command to VOX.
        URL srcURL = null;

        // clear out last error field
        setLastErrorField("");
        
        //parse the URL
        try{
            // The connector is reached on the same protocol, host and port as the current request.
            srcURL = new URL(session.getRequestCopyURL().toString());
        }
        catch(MalformedURLException mfe){
            setError(mfe.getMessage());
        }
        
        // Uses the explicit port, else the protocol default (80 for http, 443 for https). -1
        // remains only when the protocol has no default.
        int port = (srcURL.getPort() != -1) ? srcURL.getPort() : srcURL.getDefaultPort();
        String reqURL;
        if(port!=-1)
            reqURL=srcURL.getProtocol() + "://" + srcURL.getHost() + ":" + port + "/icconnector/RequestID";
        else
            reqURL=srcURL.getProtocol() + "://" + srcURL.getHost() + "/icconnector/RequestID";
        String reqID = null;
        try{
            URL urlRequestID = new URL(reqURL);
            InputStream inputStream = (InputStream)urlRequestID.getContent();
            // Only the first line of the RequestID reply is used; closing the reader closes the stream.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                reqID = reader.readLine();
            }
        }
        catch(Exception e){
            setError(e.getMessage());
            return response;
        }
        
        // get command and forward it to the ICConnector servlet
        String cmd = getCommand(reqID);
        if (cmd != null) {
            
            // used to write text back from ICServer process to servlet
            String strResponse = "";
            InputStream inputStream = null;
            BufferedReader reader = null;
            
            // try to talk to servlet
            try {

                //Path on ICConnectorServer to command, passes all parameters via URL
                String ICConnectorServerURL;
                if(port!=-1)
                    ICConnectorServerURL =  srcURL.getProtocol() + "://" + srcURL.getHost() + ":" + port;
                else
                    ICConnectorServerURL =  srcURL.getProtocol() + "://" + srcURL.getHost();
                
                //append command, reqID, and timeout
                ICConnectorServerURL += "/icconnector/ICConnectorServer?reqid=" + reqID +
                        "&icconnectorMessage=" + URLEncoder.encode(cmd, "UTF-8") +
                        "&timeout=" + Integer.toString(this.getTimeout());
                // the channel must be passed explicitly
                ICConnectorServerURL += "&channel=" + session.getVariableField("session", CHANNEL_PROPERTY_NAME).getStringValue();
                URL url = new URL(ICConnectorServerURL);
                
                inputStream = (InputStream)url.getContent();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // Only the first line of the connector reply is read.
                strResponse = reader.readLine();
                
            }catch (Exception e) {
                setError(e.getMessage());
                return response;
            } finally {//make sure streams and resourced closed
                try{
                    if(reader!=null)
                        reader.close();    
                }catch(IOException ioe){/*ignore, stream already closed*/}
                try{
                    if(inputStream!=null)
                        inputStream.close();
                }catch(IOException ioe){/*ignore, stream already closed*/}
            }
            
            // A null or empty reply counts as a timeout. It is reset to "" so decoding still has
            // input if setError does not throw.
            if(strResponse == null || strResponse.length() == 0) {
                strResponse = "";
                setError("Timeout waiting for VOX to respond");
            }
            
            // Decode the response.
            String formattedResponse = formatResponse(strResponse);
            if (session.isDDTraceEnabled()) {
                if (formattedResponse != null)
                    session.getTraceOutput().writeln(2, "VOX response: " + formattedResponse );
            }
            
            // A reply starting with "ICC Error" raises an alarm before the error is set. If
            // setError throws, parseResponse is never reached.
            if (formattedResponse.indexOf("ICC Error") == 0) {
                // Generate alarm
                ReportInfo.alarm("Error", formattedResponse, session);
                
                // Set error
                setError(formattedResponse);
            }

            // Parse response.
            response = parseResponse(formattedResponse);
        } else {
            setError("Invalid command");
        }
        
        return response;
    }
    
    /**
     * Format command for sending to VOX server.
     *
     */
    protected String formatCommand(String rawCommand) {
        // Encodes spaces only, e.g. "a b" gives "a%20b".
        String undecodedCommand = null;
        
        undecodedCommand = rawCommand;
        
        //Do some encoding. Only spaces right now
        undecodedCommand = undecodedCommand.replaceAll(" ","%20");
        
        return undecodedCommand;
    }
    
    /**
     * Format response from VOX server.
     *
     */
    protected String formatResponse(String rawResponse) {
        String decodedResponse = null;
        try{
            // URLDecoder also turns '+' into a space, e.g. "a+b%2C" gives "a b,".
            decodedResponse = URLDecoder.decode(rawResponse, "UTF-8");
        }
        catch(UnsupportedEncodingException uee){
            
        }
        
        return decodedResponse;
    }
    
    /**
     * <p> Gets the command to be sent to connectivity handler. This method needs to be overridden
     * by all subclasses. The return value should be the command to send. The format or syntax of the
     * command that should be returned is dependent on the Connectivity partner.
     *
     */
    protected String getCommand(String reqID) {
        // Subclasses must override. The base version reports an error through the session.
        session.throwRTException("must override getCommand");
        return null;
    }
    
    /**
     * <p> Get the timeout value
     * Default is 8000 milliseconds.
     *
     */
    protected int getTimeout(){
        
        return DEFAULT_TIMEOUT;
    }
    
    
    /**
     * <p>Returns a prefix used to preceed all error messages coming back from the VOX server.</p>
     *
     * @return prefix string added to all error messages coming back from VOX
     */
    protected String getErrorPreamble()
    {
        return ERROR_PREAMBLE;
    }
    
    /**
     * <p>Set the last error variable from the raw error text.</p>
     *
     * @param text final error text we set
     */
    protected void setError(String text)
    {
        // prepend preamble string
        String errorText = getErrorPreamble() + text;
        
        // sets lasterror global variable for session
        setLastErrorField(errorText);
        
        //check to see if we shouldn't throw exceptions
        ServletContext context = session.getServlet().getServletContext();
        
        // Throws unless "sage.ic.throwexceptions" is set to a non-empty value other than "true"
        // (case-insensitive). lasterror is already written either way.
        String throwExceptions = context.getInitParameter("sage.ic.throwexceptions");
        if((throwExceptions == null) || (throwExceptions.length() == 0) || (throwExceptions.equalsIgnoreCase("true"))){
            // throw runtime exception
            session.throwRTException(errorText);//pass error to generate meaningful exception message
        }//if
    }
    
    /**
     * <p>Set the last error variable from the raw error text.</p>
     *
     * @param text final error text we set
     */
    protected void setLastErrorField(String text)
    {
        // get variable record to set
        IVariableField field = session.getVariableField("session", "lasterror");
        // Written only when the session defines the "lasterror" variable.
        if (field != null) {
            field.setValue(text);
        }
    }
    
    /**
     * <p> Parse the response of the message.
     * This method needs to be overridden by all subclasses. It performs the additional steps
     * to actually parse the response into args. If additional Objects need to be created
     * during the parsing operation, then the Object can be returned and created.
     *
     * @param response a String containing the response of the message.
     *
     * @return Object object resulting from parsing response string
     */
    protected Object parseResponse(String response) throws SCERuntimeException {
        session.throwRTException("must override ParseResponse");
        return null;
    }
    
    /**
     * For replies that echo one argument, e.g. [VOX.callgone("V1")]: anything but the expected
     * echo is set as the error, except an "ICC Error" reply, which executeCommand has already set.
     */
    protected void checkEcho(String response, String expected) {
        StringTokenizer st = new StringTokenizer(response, "[(,)]");
        String token = "";
        if (st.hasMoreTokens()) {
            st.nextToken();
        }
        if (st.hasMoreTokens()) {
            token = st.nextToken().replaceAll("\"", "");
        }
        if (!token.equals(expected) && response.indexOf("ICC Error") != 0) {
            setError(token);
        }
    }

    protected String convertVariableToICFormat(String variable)
    {
        // Replacements run in sequence, e.g. "a__DOT__b__STAR__" gives "a.b*". The patterns
        // contain no regex metacharacters.
        return variable.replaceAll("__DOT__", ".").replaceAll("__PLUS__", "+").replaceAll("__STAR__", "*").replaceAll("__MARK__","!");
    }
}
