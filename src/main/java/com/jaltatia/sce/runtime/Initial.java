package com.jaltatia.sce.runtime;

/** represents an Initial panel
 * 
 */
public class Initial
{

	
	/**
	 * Has no state, and this constructor does nothing.
	 */
	public Initial()
	{
	}

}
