/*
 * Steps a loop through the collection held in a named session variable. hasNext reads the
 * collection's size once, then counts down one per call, rewinding the collection when it has no
 * more elements. next advances the collection, using the variable that hasNext last looked up, so
 * hasNext must be called first.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.Debugging;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.LoggerUtil;

/**
 * Iterates over the collection held in a session variable.
 *
 */
public class VarCollIterator extends Debugging
{
	private IVariable variable;
	/**
	 * Stays null until a collection is found, then holds the remaining passes.
	 */
	private Integer size;
	
	public VarCollIterator()
	{
	}
	
	public boolean hasNext(IRuntimeSession session, String varName)
	{
		variable = session.getVariable(varName);

		if(size == null)
		{
			ICollection collection = variable.getCollection();
			if(collection == null)
			{
				LoggerUtil.writeTrace(session, 1,"Loop Collection: there is no collection in variable " + varName);
				return false;
			}
			size = new Integer(collection.size());
		}

		if(!variable.getCollection().hasMore())
			variable.getCollection().reset();


		// A size of 2 gives true, true, then false on every later call.
		if(size.intValue() > 0)
		{
			size = size - 1;
			return true;
		}

		return false;
	}
	
	public void next()
	{
		if (variable.getCollection().hasMore()) 
			variable.getCollection().next();
	}
}
