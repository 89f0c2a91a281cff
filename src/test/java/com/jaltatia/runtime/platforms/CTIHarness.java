package com.jaltatia.runtime.platforms;

import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.function.Consumer;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import cti.CTIConnectorServlet;

/**
 * A Jetty on 127.0.0.1 with a node servlet per platform (init parameter "platform") and the CTI
 * connector stand-in at /cticonnector; a test runs its CTI job inside a request of a session.
 */
abstract class CTIHarness {
	static final String[] CALL_FIELDS = { "callid", "ani", "dnis", "stationextension", "ucid", "uui", "state" };
	static final VariableName INITIAL = new VariableName("cticallinfo");
	static final VariableName CALL = new VariableName("call");

	private static Server server;
	private static volatile Consumer<SCESession> job;
	private static volatile RuntimeException failure;
	private static volatile SCESession last;

	public static class Node extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
			last = SCESession.getSession(req, resp, this, null);
			try {
				job.accept(last);
			}
			catch (RuntimeException e) {
				failure = e;
			}
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		for (String platform : new String[] { "IR", "desktop" }) {
			ServletContextHandler node = new ServletContextHandler(contexts, "/" + platform);
			node.setInitParameter("platform", platform);
			node.addServlet(Node.class, "/node");
		}
		new ServletContextHandler(contexts, "/cticonnector").addServlet(CTIConnectorServlet.class, "/*");
		server.setHandler(contexts);
		server.start();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	/** The platform's context: "IR" or "desktop". */
	abstract String platform();

	/** Runs the job in a request of session s, or of a new session when s is null. */
	SCESession run(SCESession s, Consumer<SCESession> j) throws IOException {
		job = j;
		failure = null;
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		new URL("http://127.0.0.1:" + port + "/" + platform() + "/node" + (s == null ? "" : "?___DDSESSIONID=" + s.getEncodedSessionId())).openStream().close();
		if (failure != null) throw failure;
		return last;
	}

	/** A new session with session:channel and the call-info variables cticallinfo, call and info. */
	SCESession newSession() throws IOException {
		return run(null, s -> {
			for (String name : new String[] { "cticallinfo", "call", "info" }) {
				s.putVariable(ComplexVariable.createComplexVariable(name, CALL_FIELDS, null, s, false, false));
			}
			s.putVariable(ComplexVariable.createComplexVariable("session", new String[] { "channel" }, new String[] { "ch-" + s.getSessionId() }, null, s, false, false));
		});
	}

	static Toolkit toolkit(SCESession s) {
		return Toolkit.getToolkit(s.getPlatformSettings());
	}

	static String field(SCESession s, String var, String field) {
		return s.getVariableField(var, field).getStringValue();
	}
}
