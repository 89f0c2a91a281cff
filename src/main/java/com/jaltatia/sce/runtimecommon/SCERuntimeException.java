/*
 * Unchecked, so SCESession's throwRTException methods raise it from any call without throws
 * clauses.
 */
package com.jaltatia.sce.runtimecommon;

/**
 * A runtime error of a dialog application.
 */
public class SCERuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public SCERuntimeException(String message)
	{
		super(message);
	}

	public SCERuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Used by throwRTException(Throwable) for other causes; the message becomes the cause's
	 * toString().
	 */
	public SCERuntimeException(Throwable cause)
	{
		super(cause);
	}
}
