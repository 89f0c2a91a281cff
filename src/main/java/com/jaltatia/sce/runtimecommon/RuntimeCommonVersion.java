package com.jaltatia.sce.runtimecommon;

public class RuntimeCommonVersion
{
	private RuntimeCommonVersion()
	{
	}

	public static String getVersion()
	{
		return "1.0";
	}

	/** The patches applied to this build; none. */
	public static String[] getPatchInfo()
	{
		return new String[0];
	}
}
