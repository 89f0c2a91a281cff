/*
 * A debuggable unit that runs against a runtime session and reports an id and a trace message.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IDebugging;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;

public interface IPluggableExecutable  extends IDebugging
{
	public void execute(IRuntimeSession session);
	public String getId();
	public String getTraceMessage();

}
