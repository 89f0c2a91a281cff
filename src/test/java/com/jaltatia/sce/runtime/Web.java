package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/** Test double of a web application: its init parameters, its log and requests to its servlet "Flow". */
final class Web
{
	final Map<String, String> init = new HashMap<>();
	final List<String> log = Collections.synchronizedList(new ArrayList<>());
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

	/** A request to /MyApp/Flow with these parameter names and values. */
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
