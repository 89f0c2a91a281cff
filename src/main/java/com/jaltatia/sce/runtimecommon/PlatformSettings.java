package com.jaltatia.sce.runtimecommon;

/**
 * The voice platform an application runs on and the VoiceXML version it speaks, from the web
 * application's init parameters "platform" and "vxml".
 */
public class PlatformSettings
{
	private final String platform;
	private final String vxml;

	public PlatformSettings(String platform, String vxml)
	{
		this.platform = platform;
		this.vxml = vxml;
	}

	public String getPlatform()
	{
		return platform;
	}

	public String getVxml()
	{
		return vxml;
	}
}
