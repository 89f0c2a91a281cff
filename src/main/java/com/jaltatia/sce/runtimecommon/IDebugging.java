/*
 * Read side of the debug id; Debugging adds the setter.
 */
package com.jaltatia.sce.runtimecommon;

public interface IDebugging
{
	String getDebugId();
}
