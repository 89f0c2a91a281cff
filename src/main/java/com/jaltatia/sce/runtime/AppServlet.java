package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.debug.DebugInfo;
import com.jaltatia.sce.runtime.internal.Utils;
import com.jaltatia.sce.runtime.perf.Performance;
import com.jaltatia.sce.runtimecommon.ISessionEndListener;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Base of every node of an application. Each node is a servlet mapped at /&lt;NodeName&gt;:
 * a GET or POST finds the dialog session of the request, copies the submitted values
 * (&lt;var&gt;___&lt;field&gt;) into the session's variables and runs the node.
 */
public abstract class AppServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/** The key under which node servlets ask for their session. */
	static final String SESSION_KEY = "___appservlet";
	/** The node name of the application root, when the application has one. */
	static final String ROOT = "AppRoot";
	/** The session property of a debug run's DebugInfo, which Condition checks breakpoints with. */
	static final String DEBUG_INFO = "com.jaltatia.sce.runtime.debuginfo";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		requestHandler(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		requestHandler(request, response);
	}

	private void requestHandler(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		long start = System.currentTimeMillis();
		try {
			SCESession mySession = SCESession.getSession(request, response, this, SESSION_KEY);
			mySession.setCurrentLocationId(getServletName());
			if (mySession.getCurrentRootDoc() == null && getServletContext().getServletRegistration(ROOT) != null)
				mySession.setCurrentRootDoc(ROOT);
			if (mySession.isRunInDebug())
				debugInfo(mySession).updateStatus(request.getContextPath().replaceFirst("^/", ""), getServletName());
			storeSubmittedValues(mySession, request);
			handleRequest(mySession);
			if (mySession.isRemoveSessionPending() && request.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI) == null)
				mySession.removeSession();
		} catch (RuntimeException e) {
			// the runtime's error is the answer; the container goes on serving
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.setContentType("text/plain; charset=UTF-8");
				response.getWriter().print(String.valueOf(e.getMessage()));
			}
		} finally {
			Performance.update(Performance.SERVLET_REQ, System.currentTimeMillis() - start, getName());
		}
	}

	/**
	 * The session's DebugInfo, made on the first node of a debug run for the debugger at the init
	 * parameters "debughost" (default this machine) and "debugport", and closed when the session ends.
	 */
	private DebugInfo debugInfo(SCESession mySession) {
		DebugInfo info = (DebugInfo) mySession.getProperty(DEBUG_INFO);
		if (info == null) {
			String port = getServletContext().getInitParameter("debugport");
			DebugInfo.setHost(getServletContext().getInitParameter("debughost"));
			DebugInfo.setPort(port == null ? -1 : Integer.parseInt(port.trim()));
			final DebugInfo created = info = new DebugInfo(mySession);
			mySession.setProperty(DEBUG_INFO, created);
			mySession.addSessionEndListener(new ISessionEndListener() {
				public void sessionEnd(SCESession session) {
					created.close();
				}
			});
		}
		return info;
	}

	/**
	 * Copies each submitted value, named &lt;var&gt;___&lt;field&gt; or &lt;var&gt;, into the session
	 * variable it names; names of variables the session does not hold are skipped.
	 */
	private void storeSubmittedValues(SCESession mySession, final HttpServletRequest request)
			throws IOException, ServletException {
		String type = request.getContentType();
		Collection<String> names = new ArrayList<String>();
		ISubmitValueFetcher fetcher;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			for (Part part : request.getParts())
				names.add(part.getName());
			fetcher = new ISubmitValueFetcher() {
				public String getValueFor(String aKey) {
					try {
						return readPart(request.getPart(aKey));
					} catch (Exception e) {
						throw new SCERuntimeException("Error reading submitted value " + aKey, e);
					}
				}
			};
		} else {
			names = Collections.list(request.getParameterNames());
			fetcher = new ISubmitValueFetcher() {
				public String getValueFor(String aKey) {
					return request.getParameter(aKey);
				}
			};
		}
		for (String name : names) {
			ParamName param = new ParamName(name);
			if (param.getVarName().length() == 0)
				continue;
			IVariableField field = mySession.getVariableField(param.getVarName(), param.getFieldName());
			if (field != null)
				field.setValue(fetcher.getValueFor(name));
		}
	}

	private static String readPart(Part part) throws IOException {
		if (part == null)
			return null;
		InputStream in = part.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Runs the node for this request; the default runs {@link #servletImplementation(SCESession)}.
	 */
	void handleRequest(SCESession mySession) throws IOException, ServletException {
		runServletImplementation(mySession);
	}

	final void runServletImplementation(SCESession mySession) throws IOException, ServletException {
		long start = System.currentTimeMillis();
		servletImplementation(mySession);
		Performance.update(Performance.SERVLET_IMPL, System.currentTimeMillis() - start, getName());
	}

	/**
	 * The node's own work (variable operations, conditions, connectors); a node that does not
	 * answer with a page forwards from here.
	 */
	protected void servletImplementation(SCESession mySession) throws IOException, ServletException {
	}

	/**
	 * Passes the request on, inside the container, to the node mapped at /nodeName.
	 */
	protected void forward(SCESession mySession, String nodeName) throws IOException, ServletException {
		mySession.setForwardRedirect(true);
		getServletContext().getRequestDispatcher("/" + nodeName)
				.forward(mySession.getRequest(), mySession.getResponse());
	}

	/**
	 * The node's short name: its class name without the package. Usable in a constructor.
	 */
	public String getName() {
		return Utils.getDefaultName(this);
	}
}
