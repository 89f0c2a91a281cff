package com.jaltatia.sce.runtimecommon;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.SimpleTargetedChain;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.transport.http.HTTPSender;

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
		provider.deployTransport("http", new SimpleTargetedChain(new HTTPSender()));
		return provider;
	}
}
