package com.jaltatia.sce.runtimecommon;

import org.apache.axis.AxisProperties;

/**
 * Outbound HTTP proxy of web service calls, from the web application's init parameters
 * "http.proxyHost", "http.proxyPort" and "http.nonProxyHosts" (hosts separated by '|', '*' as a
 * wildcard).
 */
public class Proxy
{
	private Proxy()
	{
	}

	public static void setupProxy(SCESession session, String targetHost)
	{
		String host = session.getInitParameter("http.proxyHost");
		if (host == null || host.length() == 0 || isNonProxyHost(session.getInitParameter("http.nonProxyHosts"), targetHost))
		{
			AxisProperties.setProperty("http.proxyHost", "");
			return;
		}
		String port = session.getInitParameter("http.proxyPort");
		AxisProperties.setProperty("http.proxyHost", host);
		AxisProperties.setProperty("http.proxyPort", port == null ? "80" : port);
	}

	private static boolean isNonProxyHost(String nonProxyHosts, String targetHost)
	{
		if (nonProxyHosts == null || targetHost == null)
			return false;
		for (String pattern : nonProxyHosts.split("\\|"))
			if (targetHost.matches(pattern.trim().replace(".", "\\.").replace("*", ".*")))
				return true;
		return false;
	}
}
