/*
 * One method that maps a session and three string parameters to a string.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

public interface IInvoker {
	public String updateWebAppEntryPoint( SCESession session, String param1, String param2, String param3 );
}
