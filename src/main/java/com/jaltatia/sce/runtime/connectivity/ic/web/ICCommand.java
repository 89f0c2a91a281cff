package com.jaltatia.sce.runtime.connectivity.ic.web;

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

import javax.servlet.ServletContext;

/**
 * Base class for Intelligent Contact commands. Provides common functionality
 */
public abstract class ICCommand {
	/**
	 * Assigned at the start of each executeCommand call. setError, setLastErrorField and subclass
	 * getCommand/parseResponse all read it, so they only work once executeCommand has run.
	 */
	protected SCESession session = null;
	final int DEFAULT_TIMEOUT = 8000;
	private static final String ERROR_PREAMBLE = "ICCommand:";

	protected static final String CHANNEL_PROPERTY_NAME = "channel";
	private static final String ERROR_MSG = "errorMsg";
	
	/**
	 * Performs the command
	 * 
	 * @param session
	 *            The current session
	 * @return The result of the performed command
	 * @throws SCERuntimeException
	 */
	public Object executeCommand(SCESession session) throws SCERuntimeException {
		Object response = null;
		this.session = session;

		URL srcURL = null;
		try {
			// Clears lasterror first, so an error from an earlier command does not survive a
			// successful one.
			setLastErrorField("");

			/*
			 * Get the source URL for the current running filter application
			 */
			srcURL = new URL(session.getRequestCopyURL().toString());
		}
		catch (MalformedURLException e) {
			setError(e.getMessage());
		}

		/*
		 * Now pull off the host name and the host port (need this to construct
		 * the URL to get the RequestID)
		 */
		int port = srcURL.getPort() != -1 ? srcURL.getPort() : srcURL.getDefaultPort();

		String reqURL;
		if (port != -1) {
			reqURL = srcURL.getProtocol() + "://" + srcURL.getHost() + ":" + port + "/icconnectorweb/RequestID";
		}
		else {
			reqURL = srcURL.getProtocol() + "://" + srcURL.getHost() + "/icconnectorweb/RequestID";
		}

		String reqID = null;

		/*
		 * Try to get a RequestID. From this point on, any requests used (other
		 * than to get a RequestID) are based on this RequestID.
		 */
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			URL urlRequestID = new URL(reqURL);
			inputStream = (InputStream) urlRequestID.getContent();
			reader = new BufferedReader(new InputStreamReader(inputStream));
			// The request ID is the first line of the response body.
			reqID = reader.readLine();
		}
		catch (Exception e) {
			setError(e.getMessage());
			return response;
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			}
			catch (IOException e) {
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			}
			catch (IOException e) {
			}
		}

		/*
		 * Figure out what command to run
		 */
		String cmd = getCommand(reqID);

		if (cmd != null) {
			/*
			 * Send the command
			 */
			String ICConnectorServerURL = "";
			String strResponse = "";
			inputStream = null;
			reader = null;
			try {
				if (port != -1) {
					ICConnectorServerURL = srcURL.getProtocol() + "://" + srcURL.getHost() + ":" + port;
				}
				else {
					ICConnectorServerURL = srcURL.getProtocol() + "://" + srcURL.getHost();
				}

				// Only reqid is a real query parameter. Timeout, command and channel are encoded
				// together with their '&' and '=', so "&timeout=8000" travels as
				// "%26timeout%3D8000". The server sees reqid's decoded value as
				// "<id>&timeout=8000&cmdType=...&channel=...".
				ICConnectorServerURL += "/icconnectorweb/ICConnectorWebServer?" + 
					"reqid=" + URLEncoder.encode(reqID, "UTF-8") + 
					URLEncoder.encode("&timeout=" + Integer.toString(getTimeout()), "UTF-8") +  
					URLEncoder.encode(cmd, "UTF-8") + // encoded command
					URLEncoder.encode("&" + CHANNEL_PROPERTY_NAME + "=" + session.getVariableField("session", CHANNEL_PROPERTY_NAME).getStringValue(), "UTF-8"); // send the channel property

				URL url = new URL(ICConnectorServerURL);

				/*
				 * Blocking call until data is returned Provide read access to the
				 * data returned from the server
				 */
				inputStream = (InputStream) url.getContent();
				// Only the first line of the reply is used.
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				strResponse = reader.readLine();
			}
			catch (Exception e) {
				setError(e.getMessage());
				return response;
			}
			finally {
				try {
					if (reader != null) {
						reader.close();
					}
				}
				catch (IOException e) {
				}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				}
				catch (IOException e) {
				}
			}
			// A missing or empty first line is reported as a timeout.
			if (strResponse == null || strResponse.length() == 0) {
				setError("Timeout waiting for VOX to respond");
				return response;
			}
			// The reply is URL-decoded before it is traced, checked for errors or parsed.
			String formattedResponse = formatResponse(strResponse);

			if ((session.isDDTraceEnabled() == true) && (formattedResponse != null)) {
				session.getTraceOutput().writeln(2, "VOX response: " + formattedResponse);
			}

			// Any occurrence of "errorMsg" marks the reply as a failure. parseResponse is then
			// skipped.
			int errorNdx = formattedResponse.indexOf(ERROR_MSG);

			if (errorNdx != -1) {
				// Skips the name plus one separator character. For example, "...&errorMsg=bad id"
				// gives "bad id".
				String errorMsg = formattedResponse.substring(errorNdx + (ERROR_MSG.length() + 1));
				session.getTraceOutput().writeln(2, "error in VOX response:" + errorMsg);
				setError(errorMsg);
			}
			else {
				response = parseResponse(formattedResponse);
			}
		}
		else {
			setError("Invalid command");
		}

		return response;
	}

	/**
	 * This formats the command prior to sending. Replaces spaces with %20.
	 * 
	 * @return The formatted URL string to be sent to the web server
	 */
	protected String formatCommand(String rawCommand) {
		// Only spaces are replaced. For example, "a b" becomes "a%20b".
		return (rawCommand.replaceAll(" ", "%20"));
	}

	/**
	 * Takes the raw reply and URL-decodes it.
	 * 
	 * @param rawResponse
	 *            The raw (unformatted) response.
	 * @return The formatted response, or null if decoding is not supported.
	 */
	protected String formatResponse(String rawResponse) {
		String decodedResponse = null;
		try {
			// URLDecoder also turns '+' into a space and %xx sequences into UTF-8 characters.
			decodedResponse = URLDecoder.decode(rawResponse, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			//fall thru to return null
		}
		return (decodedResponse);
	}

	/**
	 * URL-encodes a value put into a command, so that an '&' or '=' in it stays part of the value.
	 * The connector decodes each such value after it splits the command.
	 */
	protected String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			return value; // not reached: UTF-8 is always supported
		}
	}

	/**
	 * Each command must have a getCommand method to construct the actual
	 * command to run. The actual format of the command depends on the command
	 * to be run. Child classes of ICCommand must implement getCommand
	 * 
	 * @param reqID
	 *            The assigned request ID
	 * @return The formatted command
	 */
	protected String getCommand(String reqID) {
		// Subclasses that send a command must override this. The null return is reached only if
		// throwRTException returns.
		session.throwRTException("must override getCommand");
		return null;
	}

	/**
	 * Each command must have a getTimeout method this will be the timeout used
	 * when issueing commands through the Connector Server. Commands can
	 * override this method if needed to return alternate time out values Child
	 * classes of ICCommand must override getTimeout to get additional time out
	 * behaviour
	 * 
	 * @return The timeout
	 */
	protected int getTimeout() {
		// Sent to the connector as the timeout parameter. Subclasses may override it.
		return DEFAULT_TIMEOUT;
	}

	/**
	 * Returns the error preamble. This should be the same for all error messages
	 * from the command. The child class should override this method if the
	 * default (ICCommand) is not desired.
	 * 
	 * @return The preamble of the error messages.
	 */
	protected String getErrorPreamble() {
		return ERROR_PREAMBLE;
	}

	/**
	 * Sets an error. Builds the error based on the input string and
	 * the assigned preamble and raises the error if the servlet flag is raised.
	 * 
	 * @param text The text to become part of the error message
	 */
	protected void setError(String text) {
		// For example, "ICAlarm:" + "Timeout waiting for VOX to respond".
		String errorText = getErrorPreamble() + text;
		setLastErrorField(errorText);
		ServletContext context = session.getServlet().getServletContext();
		String throwExceptions = context.getInitParameter("sage.ic.throwexceptions");
		// Throws when the init parameter is missing, empty or "true" in any case. Any other value
		// only records lasterror, and the caller carries on.
		if ((throwExceptions == null) || (throwExceptions.length() == 0) || (throwExceptions.equalsIgnoreCase("true")))
		{ 
			session.throwRTException(errorText);
		}
	}

	/**
	 * Takes the input string and sets the last error variable accordingly.
	 * @param text Value to set the last error to
	 */
	protected void setLastErrorField(String text)
	{
		IVariableField field = session.getVariableField("session", "lasterror");
		// lasterror is updated only if the session defines that variable.
		if (field != null) {
			field.setValue(text);
		}
	}
	
	/**
	 * Each command must have a parseResponse method that takes the return
	 * string and converts it to whatever the return value of the
	 * SCE action is. Child classes of ICCommand must implement parseResponse.
	 * 
	 * @param response
	 *            The response back from the server
	 * @return The return value for the SCE action
	 * @throws SCERuntimeException
	 */
	protected Object parseResponse(String response) throws SCERuntimeException {
		session.throwRTException("must override ParseResponse");
		return null;
	}

	/**
	 * Converts internal SCE format to IC format. Because IC workflow variables
	 * cannot have certain types of characters as part of the name, SCE needs to
	 * convert the variable name to an acceptable format.
	 * 
	 * Internal SCE format is: __CHAR__ IC format is simply: char (no __).
	 * 
	 * For example: __DOT__ must be converted to a . so the IC webService
	 * understands it.
	 * 
	 * The following are converted: '.','+','*','!'
	 * 
	 * @param variable The SCE variable holding the workflow name.
	 * @return The string in IC format
	 */
	protected String convertVariableToICFormat(String variable) {
		// Simply replace all occurrences of our predefined characters with
		// their IC equivalents.
		String convertedStr = variable.replaceAll("__DOT__", ".")
						.replaceAll("__PLUS__", "+")
						.replaceAll("__STAR__", "*")
						.replaceAll("__MARK__", "!");
		
		// For example, "order__DOT__total" becomes "order.total".
		return (convertedStr);
	}
}
