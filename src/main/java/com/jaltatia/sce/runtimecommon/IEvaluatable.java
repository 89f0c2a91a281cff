/*
 * Evaluated against the IRuntimeSession view, which offers variables, tracing and
 * throwRTException.
 */
package com.jaltatia.sce.runtimecommon;

public interface IEvaluatable
{
	void evaluate(IRuntimeSession session);
}
