package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.tracking.Trackable;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableTypeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Cursor over the rows of a simple variable's values: the single-field twin of ComplexCollection.
 * The variable's field holds the current row. Moving the cursor first copies the field back into
 * that row, then loads the new row into it.
 */
public class SimpleCollection implements ICollection
{
	/**
	 * One-based cursor: row index-1 is the one loaded into the field. -1 means no rows since
	 * creation or removeAll(); 0 means positioned before the first row.
	 */
	int index = -1;
	IVariableField field;
	ArrayList<Object> values = new ArrayList<Object>();
	String varName;
	int mark = -1;

	public SimpleCollection(IVariableField field, String varName)
	{
		this.field = field;
		this.varName = varName;
	}

	public boolean hasMore()
	{
		return (index < values.size()) && (index != -1);
	}

	public boolean hasPrevious()
	{
		return (index > 1);
	}

	private void saveCurrent()
	{
		if (index > 0)
			values.set(index - 1, field.getObjectValue());
	}

	public void next() throws IllegalStateException
	{
		try
		{
			saveCurrent();
			field.setValue(values.get(index));
			index++;
		}
		catch (Exception e)
		{
			throw stateError(e);
		}
	}

	public void previous() throws IllegalStateException
	{
		try
		{
			saveCurrent();
			index--;
			field.setValue(values.get(index - 1));
		}
		catch (Exception e)
		{
			throw stateError(e);
		}
	}

	private IllegalStateException stateError(Exception e)
	{
		StringBuffer sb = new StringBuffer();
		Trackable.formatException(e, sb);
		return new IllegalStateException(sb.toString());
	}

	public void reset()
	{
		saveCurrent();
		index = 0;
	}

	public int size()
	{
		return values.size();
	}

	public void append()
	{
		values.add(field.getObjectValue());
		index = values.size();
	}

	/** Sets the field to the value and adds it as a new row, which becomes current. */
	public void append(String value)
	{
		saveCurrent();
		field.setValue(value);
		append();
	}

	/** Copies the value of the simple variable varName into the field and a new row. */
	public void append(String varName, IRuntimeSession mySession)
	{
		saveCurrent();
		field.setValue(simpleValue(varName, mySession));
		append();
	}

	private Object simpleValue(String varName, IRuntimeSession mySession)
	{
		IVariable var = mySession.getVariable(varName);
		if (var.isComplexVariable())
			throw new VariableTypeException("Variable [" + varName + "] is complex cannot set as simple variable");
		return var.getSimpleVariable().getObjectValue();
	}

	public void insert(String varName, IRuntimeSession mySession)
	{
		// With no current row the value goes to the end instead.
		if (index <= 0)
			append(varName, mySession);
		else
		{
			Object value = simpleValue(varName, mySession);
			// The row goes before the current row and becomes current.
			saveCurrent();
			field.setValue(value);
			values.add(index - 1, value);
		}
	}

	public void removeAll()
	{
		values.clear();
		field.setValue("");
		index = -1;
	}

	public void delete()
	{
		values.remove(index - 1);
		if (index > values.size())
			index--;
		if (index > 0)
			field.setValue(values.get(index - 1));
	}

	/** Sorts numerically if every value parses as a number, else lexically; then loads row 1. */
	public void sort(final boolean descending, String fieldName, IRuntimeSession mySession)
	{
		saveCurrent();
		boolean doNumeric = true;
		for (Object value : values)
		{
			try
			{
				Double.parseDouble(value.toString());
			}
			catch (Exception e)
			{
				doNumeric = false;
				break;
			}
		}
		final boolean numericSort = doNumeric;
		Collections.sort(values, new Comparator<Object>() {
			public int compare(Object o1, Object o2)
			{
				int result = numericSort
						? Double.compare(Double.parseDouble(o1.toString()), Double.parseDouble(o2.toString()))
						: o1.toString().compareTo(o2.toString());
				return descending ? -result : result;
			}
		});
		index = 0;
		if (!values.isEmpty())
			next();
	}

	public void dispose()
	{
		field = null;
		values.clear();
		values = null;
		varName = null;
	}

	public int mark()
	{
		if (index != -1)
			mark = index - 1;
		return mark;
	}

	public void resetToMark()
	{
		saveCurrent();
		if (mark != -1)
		{
			index = mark;
			field.setValue(values.get(index));
			index++;
		}
		else
			index = 0;
	}
}
