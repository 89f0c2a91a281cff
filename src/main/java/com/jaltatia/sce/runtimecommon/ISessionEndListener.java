/*
 * SCESession.removeSession calls each listener once; a RuntimeException it throws is reported, not
 * propagated.
 */
package com.jaltatia.sce.runtimecommon;

public interface ISessionEndListener
{
	void sessionEnd(SCESession session);
}
