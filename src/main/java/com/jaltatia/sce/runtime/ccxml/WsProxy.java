package com.jaltatia.sce.runtime.ccxml;

import com.jaltatia.ade.common.utils.io.IO;
import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtime.connectivity.ws.CallService;
import com.jaltatia.sce.runtime.connectivity.ws.WsParam;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the servlet that is invoked from the client when
 * a ccxml script is running in the client
 */
public class WsProxy extends BaseProxy {
    private static final long serialVersionUID = 1L;

    static {
    	// accept any host name and any certificate for outgoing HTTPS calls
    	HostnameVerifier hv =
    	new HostnameVerifier() {
        public boolean verify(String urlHostName, SSLSession session) {
        return true;
        }
    	};
    	HttpsURLConnection.setDefaultHostnameVerifier(hv);
        TrustManager[] trustAllCerts = new TrustManager[] {
        new X509TrustManager() {
        public boolean checkClientTrusted(X509Certificate[] chain) {
        return true;
        }
        public boolean isServerTrusted(X509Certificate[] chain) {
        return true;
        }
        public boolean isClientTrusted(X509Certificate[] chain) {
        return true;
        }
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return null;
        }
        public void checkClientTrusted(
        java.security.cert.X509Certificate[] certs, String authType) {
        }
        public void checkServerTrusted(
        java.security.cert.X509Certificate[] certs, String authType) {
        }
        }
        };

        try {
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, trustAllCerts, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception e) {
        }  	
    }
    
		@Override
    protected void requestHandler(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        /**
         * Store the class instance in the session
         */
        SCESession mySession = SCESession.getSession(request, response, this, "___ccaccess");

        // Create new frame for session.
        // Server-side executable content uses this frame.
		mySession.pushFrame();
        String classname = request.getParameter("classname");
        try {
			// Use reflection to create the web service call object
			Class opClass = Class.forName(classname);
			Constructor constructor = opClass.getConstructor(new Class[] {SCESession.class});
			CallService call = (CallService)constructor.newInstance(new Object[]{mySession});
			
			List <WsParam>inparams = call.getInParameters();
			for (WsParam param :inparams){
		        String varName = param.getName().getLocalPart();
				param.setVarName(varName);			
		        IVariable variable = null;
		        variable = SimpleVariable.createSimpleVariable(varName, "", null, mySession, false, false);
		        mySession.putVariable(variable);
	            
	            // convert it - this is because when a dictionary or JSON object is passed, you get the things
	            // in encoded form on the server side - decode them now
	            String value = convertString(request.getParameter(varName), mySession);
		        variable.getSimpleVariable().setValue(value);
			}
			
			List <WsParam>outparams = call.getOutParameters();
			for (WsParam param : outparams){
		        String varName = param.getName().getLocalPart();
				param.setVarName(varName);
				// An IN/OUT parameter keeps the variable, and the value, that its input made
				if (mySession.getVariable(varName) != null) continue;
		        // Create the SCE variables
		        IVariable variable = null;
		        variable = SimpleVariable.createSimpleVariable(varName, "", null, mySession, false, false);
		        mySession.putVariable(variable);
		        variable.getSimpleVariable().setValue("");
			}
			
			call.execute();
			
            PrintWriter output = mySession.getResponse().getWriter();
            
            for (WsParam oParam : outparams) {
            	String varName = oParam.getVarName();
	            IVariable var = mySession.getVariable(varName);
	            if (var.isCollection()) {
	                ICollection collection = var.getCollection();
	                collection.reset();
	                IVariableField field = var.getSimpleVariable();
                    int i = 0;
                    // have it create an array for you on the client side	
	                output.println(varName + "= new Array();\n");
	                while (collection.hasMore()) {
	                    collection.next();
	                    output.println(varName + "[" + i + "] = \"" +
	                    		IO.removeHTMLFromString(field.getStringValue()) + "\";");
	                    i++;
	                } // while
	            } else {
	                IVariableField field = mySession.getVariableField(varName);
	                output.println(varName + " = \"" + IO.removeHTMLFromString(field.getStringValue()) + "\";");
	            }        
            }
            // send back to the client side that we're happy so far
            output.println("proxyResult = \"OKAY\";");
            output.println("proxyResultMessage = \"\";");
        } catch (Exception e) {
            // get the output stream to send back a response
            PrintWriter output = mySession.getResponse().getWriter();
            output.println("proxyResult = \"FAIL\";");
            output.println("proxyResultMessage = \"" + e.toString() + "\";");
        } finally {
        	mySession.removeSession();
        }
    }
}
