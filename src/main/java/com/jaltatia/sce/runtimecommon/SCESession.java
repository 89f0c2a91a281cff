package com.jaltatia.sce.runtimecommon;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The dialog session of one call across its HTTP hops. A hop names its session with the request
 * parameter ___DDSESSIONID, and a forwarded request keeps the session of the request it came from;
 * a request without one (or with an unknown one) starts a new session.
 * Runtime properties, trace flags and platform settings are the web application's init parameters.
 */
public class SCESession implements IRuntimeSession
{
	public enum MessageType { speech, text }

	/** A frame of variables; the frames pushed for server-side executable content are local calls. */
	public static class Frame
	{
		private final Map<String, IVariable> variables = new HashMap<String, IVariable>();
		private final boolean localCall;

		Frame(boolean localCall)
		{
			this.localCall = localCall;
		}

		public boolean isLocalCall()
		{
			return localCall;
		}
	}

	public static final String SESSION_ID_PARAMETER = "___DDSESSIONID";

	private static final Map<String, SCESession> sessions = new ConcurrentHashMap<String, SCESession>();
	private static final Timer exitTimer = new Timer("session exit timer", true);

	private final String sessionId;
	private String key;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private HttpServlet servlet;
	private Thread requestThread;
	private String requestCopyURL;
	private String requestCopyURI;
	private final List<Frame> frames = new ArrayList<Frame>();
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final StackUnsynchronized<Map<String, String>> subflowExitPointStack = new StackUnsynchronized<Map<String, String>>();
	private final List<String> callStack = new ArrayList<String>();
	private final List<ISessionEndListener> endListeners = new ArrayList<ISessionEndListener>();
	private String currentLanguage;
	private String currentLocationId;
	private String currentRootDoc;
	private boolean forwardRedirect;
	private boolean removeSessionPending;
	private boolean removed;

	private final ITraceInfo traceOutput = new ITraceInfo() {
		public void writeln(int level, String text)
		{
			log("trace " + level + " [" + sessionId + "] " + text);
		}
	};

	private final IReportInfo reportOutput = new IReportInfo() {
		public void report(String level, String type, String transactionName, String reason, String varName, String varValue)
		{
			log("report " + level + " [" + sessionId + "] " + type + " | " + transactionName + " | " + reason + " | " + varName + " : " + varValue);
		}

		public void reportAlarm(String level, String reason, String varName, String varValue, boolean logAlarm)
		{
			log("alarm " + level + " [" + sessionId + "] " + reason + " | " + varName + " : " + varValue + (logAlarm ? " | logged" : ""));
		}
	};

	protected SCESession(String sessionId)
	{
		this.sessionId = sessionId;
		frames.add(new Frame(false));
	}

	/**
	 * The session of this request: the one it was forwarded with, else the one named by its
	 * ___DDSESSIONID parameter, else a new one. It keeps the request, response and servlet of the
	 * hop. The key names the access through which the session is reached (for example
	 * "___ccaccess" for the CCXML proxies); a session is found only under the key it was made with.
	 */
	public static SCESession getSession(HttpServletRequest request, HttpServletResponse response, HttpServlet servlet, String key)
	{
		Object forwarded = request.getAttribute(SESSION_ID_PARAMETER);
		String id = forwarded != null ? forwarded.toString() : request.getParameter(SESSION_ID_PARAMETER);
		SCESession session = id == null ? null : sessions.get(id);
		if (session == null || !Objects.equals(session.key, key))
		{
			session = new SCESession(UUID.randomUUID().toString());
			session.key = key;
			sessions.put(session.sessionId, session);
		}
		// a forward shares the request's attributes, so the next node finds this session
		request.setAttribute(SESSION_ID_PARAMETER, session.sessionId);
		synchronized (session)
		{
			session.request = request;
			session.response = response;
			session.servlet = servlet;
			session.requestThread = Thread.currentThread();
			StringBuffer url = request.getRequestURL();
			if (request.getQueryString() != null)
				url.append('?').append(request.getQueryString());
			session.requestCopyURL = url.toString();
			session.requestCopyURI = request.getRequestURI();
			if (session.currentLanguage == null)
				session.currentLanguage = session.getInitParameter("language");
		}
		return session;
	}

	/** The session of that id, or null; for servlets that are given the id, such as the termination servlet. */
	public static SCESession findSession(String sessionId)
	{
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/** Ends the session: it is forgotten and each of its end listeners runs; a failing one is reported. */
	public void removeSession()
	{
		List<ISessionEndListener> listeners;
		synchronized (this)
		{
			if (removed)
				return;
			removed = true;
			listeners = new ArrayList<ISessionEndListener>(endListeners);
		}
		sessions.remove(sessionId);
		for (ISessionEndListener listener : listeners)
		{
			try
			{
				listener.sessionEnd(this);
			}
			catch (RuntimeException e)
			{
				reportOutput.report("Error", "In Progress", "", e.toString(), "Session end listener", listener.getClass().getName());
			}
		}
	}

	public synchronized void addSessionEndListener(ISessionEndListener listener)
	{
		endListeners.add(listener);
	}

	public synchronized void removeSessionEndListener(ISessionEndListener listener)
	{
		endListeners.remove(listener);
	}

	/** Ends the session after the seconds of the init parameter "exittimeout" (default 60). */
	public void setExitTimer()
	{
		String seconds = getInitParameter("exittimeout");
		exitTimer.schedule(new TimerTask() {
			public void run()
			{
				removeSession();
			}
		}, 1000L * (seconds == null ? 60 : Integer.parseInt(seconds.trim())));
	}

	/** Marks the session to be ended once the current reply is sent. */
	public void setRemoveSessionPending()
	{
		removeSessionPending = true;
	}

	public boolean isRemoveSessionPending()
	{
		return removeSessionPending;
	}

	public boolean isTerminationURLEnabled()
	{
		return getRuntimePropertyEnabled("terminationurl");
	}

	/** False when a newer request of this session has come in on another thread since this one. */
	public synchronized boolean isRequestStillValid(Class<?> documentClass, boolean expectReply)
	{
		return requestThread == Thread.currentThread();
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public HttpServletResponse getResponse()
	{
		return response;
	}

	public HttpServlet getServlet()
	{
		return servlet;
	}

	/** The web application's init parameter, or null. */
	public String getInitParameter(String name)
	{
		return servlet == null ? null : servlet.getServletContext().getInitParameter(name);
	}

	/** The URL of the session's last request, kept as a copy so that it outlives the request. */
	public String getRequestCopyURL()
	{
		return requestCopyURL;
	}

	public String getRequestCopyURI()
	{
		return requestCopyURI;
	}

	public String getAppName()
	{
		return request.getContextPath();
	}

	/** The absolute URL of a path inside the web application, with or without its leading slash. */
	public URL getFileURL(String webAppPath)
	{
		try
		{
			return new URL(new URL(getRequestCopyURL()), request.getContextPath() + (webAppPath.startsWith("/") ? "" : "/") + webAppPath);
		}
		catch (MalformedURLException e)
		{
			throw new SCERuntimeException("Bad file path " + webAppPath, e);
		}
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getEncodedSessionId()
	{
		try
		{
			return URLEncoder.encode(sessionId, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new SCERuntimeException(e);
		}
	}

	// variables and frames

	public synchronized void pushFrame()
	{
		frames.add(new Frame(true));
	}

	public synchronized Frame getTOSFrame()
	{
		return frames.get(frames.size() - 1);
	}

	/** Puts the variable into the top frame under its name. */
	public synchronized void putVariable(IVariable variable)
	{
		getTOSFrame().variables.put(variable.getName(), variable);
	}

	/**
	 * The variable of the top frame, else of a lower frame where that variable allows transparency;
	 * a "var:field" name gives the variable "var". Null when absent.
	 */
	public synchronized IVariable getVariable(String name)
	{
		String varName = new VariableName(name).getVarName();
		for (int i = frames.size() - 1; i >= 0; i--)
		{
			IVariable variable = frames.get(i).variables.get(varName);
			if (variable != null && (i == frames.size() - 1 || variable.allowsTransparency()))
				return variable;
		}
		return null;
	}

	public IVariableField getVariableField(String name)
	{
		return getVariableField(new VariableName(name));
	}

	public IVariableField getVariableField(VariableName name)
	{
		return getVariableField(name.getVarName(), name.getFieldName());
	}

	public IVariableField getVariableField(String varName, String fieldName)
	{
		IVariable variable = getVariable(varName);
		if (variable == null)
			return null;
		if (variable.isComplexVariable())
			return fieldName == null ? null : variable.getComplexVariable().getField(fieldName);
		return variable.getSimpleVariable();
	}

	/** The visited nodes, the current one last. */
	public List<String> getCallStack()
	{
		return callStack;
	}

	public StackUnsynchronized<Map<String, String>> getSubflowExitPointStack()
	{
		return subflowExitPointStack;
	}

	// properties

	public synchronized Object getProperty(String key)
	{
		return properties.get(key);
	}

	public synchronized void setProperty(String key, Object value)
	{
		properties.put(key, value);
	}

	public synchronized void removeProperty(String key)
	{
		properties.remove(key);
	}

	// runtime configuration

	/**
	 * True when the init parameter of that name is "true"; "vxmlrootinline" is always true, since
	 * the generators write the application root inline in every page.
	 */
	public boolean getRuntimePropertyEnabled(String name)
	{
		return "vxmlrootinline".equals(name) || "true".equalsIgnoreCase(getInitParameter(name));
	}

	public Object getRuntimeProperty(String name)
	{
		return getInitParameter(name);
	}

	/** The runtime trace, init parameter "ddtrace". */
	public boolean isDDTraceEnabled()
	{
		return getRuntimePropertyEnabled("ddtrace");
	}

	public boolean isTraceEnabled()
	{
		return isDDTraceEnabled();
	}

	/** The application's trace nodes, init parameter "apptrace". */
	public boolean isAppTraceEnabled()
	{
		return getRuntimePropertyEnabled("apptrace");
	}

	/** A debugger is attached, init parameter "debug". */
	public boolean isRunInDebug()
	{
		return getRuntimePropertyEnabled("debug");
	}

	/** Init parameters "platform" (default "VP") and "vxml" (default "2.1"). */
	public PlatformSettings getPlatformSettings()
	{
		String platform = getInitParameter("platform");
		String vxml = getInitParameter("vxml");
		return new PlatformSettings(platform == null ? "VP" : platform, vxml == null ? "2.1" : vxml);
	}

	/** Text for the text browser and web browsers, speech for voice browsers. */
	public MessageType getMessageType()
	{
		String agent = request == null ? null : request.getHeader("User-Agent");
		if (agent != null && (agent.indexOf("Jaltatia Text Browser") != -1 || agent.indexOf("Mozilla") != -1))
			return MessageType.text;
		return MessageType.speech;
	}

	public boolean isForwardRedirect()
	{
		return forwardRedirect;
	}

	public void setForwardRedirect(boolean forwardRedirect)
	{
		this.forwardRedirect = forwardRedirect;
	}

	/** This session runs the top-level application; called sub-applications are not supported. */
	public boolean isRootApplication()
	{
		return true;
	}

	// dialog position and language

	public String getCurrentLanguage()
	{
		return currentLanguage;
	}

	public void setCurrentLanguage(String language)
	{
		currentLanguage = language;
	}

	public String getCurrentLocationId()
	{
		return currentLocationId;
	}

	/** The node now running; it is added to the call stack. */
	public synchronized void setCurrentLocationId(String locationId)
	{
		currentLocationId = locationId;
		callStack.add(locationId);
	}

	public String getCurrentRootDoc()
	{
		return currentRootDoc;
	}

	public void setCurrentRootDoc(String rootDoc)
	{
		currentRootDoc = rootDoc;
	}

	// tracing, reporting and errors

	public ITraceInfo getTraceOutput()
	{
		return traceOutput;
	}

	public IReportInfo getReportOutput()
	{
		return reportOutput;
	}

	/** Writes to the servlet's log (the web application's log), or to standard error without a servlet. */
	private void log(String text)
	{
		if (servlet != null)
			servlet.log(text);
		else
			System.err.println(text);
	}

	public void throwRTException(String message)
	{
		throw new SCERuntimeException(message);
	}

	public void throwRTException(String message, Throwable cause)
	{
		throw new SCERuntimeException(message, cause);
	}

	/** Throws the cause itself when it is already a runtime error, else wraps it. */
	public void throwRTException(Throwable cause)
	{
		throw cause instanceof SCERuntimeException ? (SCERuntimeException) cause : new SCERuntimeException(cause);
	}
}
