package com.jaltatia.sce.runtimecommon;

import java.util.ArrayList;

/**
 * A stack on an unsynchronized list; the top is the last element. peek and pop give null when
 * the stack is empty.
 */
public class StackUnsynchronized<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;

	public T push(T item)
	{
		add(item);
		return item;
	}

	public T pop()
	{
		return isEmpty() ? null : remove(size() - 1);
	}

	public T peek()
	{
		return isEmpty() ? null : get(size() - 1);
	}
}
