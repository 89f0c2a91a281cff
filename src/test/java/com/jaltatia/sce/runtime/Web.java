package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Test double of a web application: its init parameters, its log and requests to its servlet "Flow";
 * or, started, the same web application at /MyApp in Jetty on 127.0.0.1 with the servlets it serves.
 */
final class Web
{
	final Map<String, String> init = new HashMap<>();
	final List<String> log = Collections.synchronizedList(new ArrayList<>());
	/** The work of each Node by its name, and the session of the last Node that ran. */
	final Map<String, Job> jobs = new ConcurrentHashMap<>();
	volatile SCESession last;
	private final Map<String, Class<? extends HttpServlet>> servlets = new LinkedHashMap<>();
	private Server server;

	interface Job
	{
		void run(Node node, SCESession mySession) throws IOException, ServletException;
	}

	/** A node servlet that runs its job and writes its log to the Web's log. */
	public static class Node extends AppServlet
	{
		private static final long serialVersionUID = 1L;

		private Web web()
		{
			return (Web) getServletContext().getAttribute(Web.class.getName());
		}

		@Override
		protected void servletImplementation(SCESession mySession) throws IOException, ServletException
		{
			web().last = mySession;
			Job job = web().jobs.get(getServletName());
			if (job != null)
				job.run(this, mySession);
		}

		@Override
		public void log(String text)
		{
			web().log.add(text);
		}
	}
	/** A node whose form breaks after its field. */
	public static class Broken extends AppDocument
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void handleRequest(IOutputGenerator generator, SCESession mySession)
		{
			Form form = new Form("Broken", null);
			form.add(new Field("City", null, null));
			form.add(g -> mySession.throwRTException("the page fails"));
			form.generate(generator);
		}
	}

	final ServletContext context = (ServletContext) Proxy.newProxyInstance(Web.class.getClassLoader(),
			new Class<?>[] { ServletContext.class }, (p, m, a) -> {
				if (m.getName().equals("getInitParameter"))
					return init.get(a[0]);
				if (m.getName().equals("log"))
					log.add((String) a[0]);
				return null;
			});
	final HttpServlet servlet = new HttpServlet() {
		public ServletContext getServletContext() { return context; }
		public String getServletName() { return "Flow"; }
	};

	Web(String... initParameters)
	{
		for (int i = 0; i < initParameters.length; i += 2)
			init.put(initParameters[i], initParameters[i + 1]);
	}

	/** A request to /MyApp/Flow with these parameter (and header) names and values. */
	HttpServletRequest request(String... parameters)
	{
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < parameters.length; i += 2)
			map.put(parameters[i], parameters[i + 1]);
		return (HttpServletRequest) Proxy.newProxyInstance(Web.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName())
					{
					case "getParameter": return map.get(a[0]);
					case "getHeader": return map.get(a[0]);
					case "getContextPath": return "/MyApp";
					case "getServletPath": return "/Flow";
					case "getRequestURI": return "/MyApp/Flow";
					case "getRequestURL": return new StringBuffer("http://127.0.0.1:8080/MyApp/Flow");
					default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
					}
				});
	}

	SCESession session(String... parameters)
	{
		return SCESession.getSession(request(parameters), null, servlet, "test");
	}

	/** Serves the servlet under each of these names, at /MyApp/&lt;name&gt;, once started. */
	Web serve(Class<? extends HttpServlet> servlet, String... names)
	{
		for (String name : names)
			servlets.put(name, servlet);
		return this;
	}

	Web start() throws Exception
	{
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(server, "/MyApp");
		init.forEach(context::setInitParameter);
		context.setAttribute(Web.class.getName(), this);
		servlets.forEach((name, servlet) -> context.addServlet(new ServletHolder(name, servlet), "/" + name));
		server.start();
		return this;
	}

	void stop() throws Exception
	{
		server.stop();
	}

	/** A GET of /MyApp/&lt;path&gt; by the text browser: the status, a space and the body. */
	String get(String path) throws IOException
	{
		return get(path, "Jaltatia Text Browser/1.0");
	}

	/** A GET of /MyApp/&lt;path&gt; by that browser (a text browser asks for the generator defaultsms). */
	String get(String path, String agent) throws IOException
	{
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/MyApp/" + path).openConnection();
		c.setRequestProperty("User-Agent", agent);
		c.setRequestProperty("Jaltatia-Generator", "defaultsms");
		int status = c.getResponseCode();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
		{
			return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	String logText()
	{
		return String.join("\n", log);
	}

	static IVariable simple(SCESession s, String name, String value)
	{
		IVariable v = SimpleVariable.createSimpleVariable(name, value, null, s, false, false);
		s.putVariable(v);
		return v;
	}

	static IVariable complex(SCESession s, String name, String[] fields, String... values)
	{
		IVariable v = values.length == 0 ? ComplexVariable.createComplexVariable(name, fields, null, s, false, false)
				: ComplexVariable.createComplexVariable(name, fields, values, null, s, false, false);
		s.putVariable(v);
		return v;
	}

	static String value(SCESession s, String name)
	{
		return s.getVariableField(name).getStringValue();
	}
}
