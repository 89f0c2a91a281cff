package com.jaltatia.sce.runtimecommon;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.Handler;
import org.apache.axis.SimpleTargetedChain;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.transport.http.CommonsHTTPSender;
import org.apache.axis.transport.http.HTTPSender;
import org.apache.ws.axis.security.WSDoAllSender;

/**
 * The Axis client configuration of a web service call, by the authentication it needs.
 */
public class DDEngineConfigurationFactory
{
	public enum AUTHENTICATION_TYPE { NO_AUTHENTICATION, USERNAME_TOKEN, DIGEST }

	private final AUTHENTICATION_TYPE type;

	public DDEngineConfigurationFactory(AUTHENTICATION_TYPE type)
	{
		this.type = type;
	}

	public EngineConfiguration getClientEngineConfig()
	{
		SimpleProvider provider = new SimpleProvider();
		// Digest needs commons-httpclient, which answers the server's challenge with the stub's
		// user name and password; Username Token adds the WS-Security header the stub's properties describe.
		Handler sender = type == AUTHENTICATION_TYPE.DIGEST ? new CommonsHTTPSender() : new HTTPSender();
		Handler request = type == AUTHENTICATION_TYPE.USERNAME_TOKEN ? new WSDoAllSender() : null;
		provider.deployTransport("http", new SimpleTargetedChain(request, sender, null));
		return provider;
	}
}
