package com.jaltatia.sce.runtimecommon;

import org.apache.axis.AxisProperties;

/**
 * Outbound HTTP proxy of web service calls, from the web application's init parameters
 * "http.proxyHost", "http.proxyPort" and "http.nonProxyHosts" (hosts separated by '|', '*' as a
 * wildcard). Axis reads these once and itself sends the calls to the non-proxy hosts directly, so
 * the settings are handed on whole rather than chosen per target host.
 */
public class Proxy
{
	private Proxy()
	{
	}

	public static void setupProxy(SCESession session, String targetHost)
	{
		String host = session.getInitParameter("http.proxyHost");
		if (host == null || host.length() == 0)
			return;
		String port = session.getInitParameter("http.proxyPort");
		String nonProxyHosts = session.getInitParameter("http.nonProxyHosts");
		AxisProperties.setProperty("http.proxyHost", host);
		AxisProperties.setProperty("http.proxyPort", port == null ? "80" : port);
		if (nonProxyHosts != null)
			AxisProperties.setProperty("http.nonProxyHosts", nonProxyHosts);
	}
}
