/*
 * Holds the rows of a complex variable as a list of value arrays and uses the variable's own field
 * array as a cursor window. Loading a row writes its values into those fields, and saveCurrent
 * copies edits made through the fields back into the loaded row before the cursor moves, rows are
 * added or the list is sorted. The index is one-based on the loaded row, so 0 means rewound with
 * no row loaded and -1 means no row has been added since creation or removeAll. Callers step
 * through rows with reset, then hasMore and next; append, insert and delete work relative to the
 * loaded row.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.tracking.Trackable;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableTypeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ComplexCollection implements ICollection
{
	/**
	 * Position of the loaded row plus one, so row index-1 mirrors the fields; for example, index 3
	 * means values.get(2) is loaded and next would load values.get(3).
	 */
	int index=-1;
	/**
	 * The same array the complex variable returns from getFields, so setValue here changes what
	 * the variable shows.
	 */
	IVariableField[] fields;
	String[] fieldNames;
	ArrayList<Object[]> values = new ArrayList<Object[]>();
	String varName;
	int numFields;
	/**
	 * Zero-based row position saved by mark(), or -1 when none is recorded.
	 */
	int mark=-1;
	
	public ComplexCollection(IComplexVariable complex,String varName)
	{
		fieldNames = complex.getFieldNames();
		numFields = fieldNames.length;
		fields = complex.getFields();	
		this.varName = varName;
	}
	public boolean hasMore() 
	{
		// False before the first append, since -1 fails the second test; after reset with two rows
		// it is true at index 0 and 1 and false at 2.
		return  (index < values.size()) && (index != -1);
	}


	public boolean hasPrevious() 
	{
		// True only when the loaded row is not the first one, since index 1 means row 0 is loaded.
		return (index > 1);
	}

	public void next() throws IllegalStateException 
	{
		try{
		saveCurrent();
			// Reads the row just after the loaded one: index 0 loads row 0 and leaves index 1.
			// Past the end, or at -1, the list lookup throws and the catch turns that into an
			// IllegalStateException carrying the formatted exception text.
			Object[] val = values.get(index);
			for (int i=0; i<val.length; i++)
				fields[i].setValue(val[i]);
			index++;
		}catch(Exception e)
		{
			StringBuffer sb = new StringBuffer();
			Trackable.formatException(e, sb);
			throw new IllegalStateException(sb.toString());
		}
	}

	public void previous() throws IllegalStateException 
	{
		try{
		saveCurrent();
		// Stepping back from index 3 gives 2 and loads values.get(1), the row before the one that
		// was loaded.
		index--;
		Object[] val = values.get(index-1);
		for (int i=0; i<val.length; i++)
			fields[i].setValue(val[i]);
		}catch(Exception e)
		{
			StringBuffer sb = new StringBuffer();
			Trackable.formatException(e, sb);
			throw new IllegalStateException(sb.toString());
		}
	}

	public void reset() 
	{
		saveCurrent();
	    // Rewinds without loading a row; the next call to next loads row 0.
	    index = 0;
	}

	public int size() 
	{
		return values.size();
	}

	public void append(){
		// Snapshots the current field values as a new last row and makes it the loaded one by
		// setting index to the new size.
		Object[] fieldValues = new Object[numFields];
		for (int i = 0; i < fieldValues.length; i++)
		{
			fieldValues[i] = fields[i].getObjectValue(); 
		}
		values.add(fieldValues);
		index=values.size();
	}
	public void append(String varName, IRuntimeSession mySession){
		IVariable var =  mySession.getVariable(varName);
		// Each field of the named complex variable is copied into both the new row and this
		// collection's fields, so the appended row is also the loaded one; the previous row is
		// saved first so its edits survive.
		if(var.isComplexVariable())
		{
			saveCurrent();
			IComplexVariable complex = var.getComplexVariable();
			IVariableField[] fields = complex.getFields();
			Object[] fieldValues = new Object[numFields];
			for (int i = 0; i < fields.length; i++)
			{
				Object val = fields[i].getObjectValue(); 
				fieldValues[i] = val; 
				this.fields[i].setValue(val);
			}
			values.add(fieldValues);
	     	index=values.size(); 
		}else
			throw new VariableTypeException("Variable ["+varName.toString()+"] is simple cannot set as complex variable");
	}

	public void removeAll() 
	{
		// Clears every row and blanks every field to the empty string; index -1 then keeps hasMore
		// false until the next append.
		while (values.size() > 0)
			values.remove(0);
		for (IVariableField field : fields) {
			field.setValue("");
		}
		index = -1;
	}

	public void delete() 
	{
		// Removes the loaded row. If it was last, index drops by one so the previous row becomes
		// loaded; otherwise the following row slides into the same position. With three rows and
		// index 3, the list shrinks to two, index becomes 2 and values.get(1) is loaded.
		values.remove(index-1);
		if (index > values.size())
			index--;
		if (index > 0)
		{
			Object[] val = values.get(index-1);
			for (int i=0; i<val.length; i++)
				fields[i].setValue(val[i]);
		}
	}

	public void insert(String varName,IRuntimeSession mySession)
	{
		// With no loaded row the value goes to the end instead.
		if (index <= 0)
			append(varName,mySession);
		else
		{
			IVariable var =  mySession.getVariable(varName);
			if(var.isComplexVariable())
			{
				IComplexVariable complex = var.getComplexVariable();
				IVariableField[] fields = complex.getFields();
				Object[] values = new Object[fields.length];
				for (int i = 0; i < fields.length; i++)
					values[i] = fields[i].getObjectValue(); 
				insert( values);
			}else
				throw new VariableTypeException("Variable ["+varName.toString()+"] is simple cannot insert into a complex variable");
		}
	}
	
	/**
	 * Values are stored as their toString text and written into the fields. When a row is loaded,
	 * the new row goes in at its position and pushes the old row one place later; index is
	 * unchanged, so the new row becomes the loaded one. For example, with index 2 the new row
	 * lands at position 1 and the former row 1 moves to 2.
	 */
	private void insert(Object[] object) {
		if (numFields != object.length)
			throw new VariableTypeException("Number of variable fields does not match the number of values");
		saveCurrent();
		Object[] fieldValues = new Object[numFields];
		for (int i = 0; i < fieldValues.length; i++)
		{
			String val = object[i].toString(); 
			fieldValues[i] = val;
			fields[i].setValue(val);
		}
		if (index <= 0)
			append();
		else
			values.add(index-1, fieldValues);
	}
	
	public void sort(final boolean descending, String fieldName,IRuntimeSession mySession) 
	{
		IVariable destVar = mySession.getVariable(varName);
		IComplexVariable complex = destVar.getComplexVariable();
		if (complex == null)
			mySession.throwRTException(varName + " is not a complex variable");
		// fieldIndex stays -1 when no name matches exactly, and the match is case-sensitive.
		int fieldIndex=-1;
		for (int i=0; i<fieldNames.length; i++)
			if (fieldNames[i].equals(fieldName))
			{
				fieldIndex = i;
				break;
			}
		if (fieldIndex == -1)
			mySession.throwRTException(fieldName + " is not in complex variable " + varName);
		// The current row keeps its edits before the rows move.
		saveCurrent();
		final boolean isDescending = descending;
		final int theIndex = fieldIndex;
		// sort numerically only if every value of the field parses as a number
		boolean doNumeric = true;
		Iterator<Object[]> it = values.iterator();
		while (it.hasNext())
		{
			Object[] item = it.next();
			try
			{
				// An empty collection stays numeric; nothing is compared.
				Double.parseDouble(item[theIndex].toString());
			}
			catch (Exception e)
			{
				doNumeric = false;
				break;
			}
		}
		final boolean numericSort = doNumeric;
		
		// For values "10", "9" and "2" a numeric sort gives 2, 9, 10; if any value were "x", all
		// would compare as text, giving "10", "2", "9", "x".
		Collections.sort(values, new Comparator<Object[]>() {
			
			public int compare(Object[] o1, Object[] o2)
			{
				int retVal = 0;
				if (!numericSort)
					if (isDescending)
						return o2[theIndex].toString().compareTo(o1[theIndex].toString());
					else
						return o1[theIndex].toString().compareTo(o2[theIndex].toString());
				
				double i1 = 0;
				double i2 = 0;
				
				i1 = Double.parseDouble(o1[theIndex].toString());
				i2 = Double.parseDouble(o2[theIndex].toString());

				if (isDescending)
				{
					if (i2>i1)
						retVal =  1;
					else if (i2==i1)
						retVal = 0;
					else if (i2 < i1)
						retVal =  -1;
				}
				else
				{
					if (i1>i2)
						retVal =  1;
					else if (i1==i2)
						retVal = 0;
					else if (i1 < i2)
						retVal = -1;
				}
				
				return retVal;
		    }});
		
		// Rewinds and loads the first row, if any, into the fields, leaving index at 1.
		index = 0;
		if (!values.isEmpty())
			next();
	}

	/** Copies the fields back into the current row, if one is loaded. */
	private void saveCurrent()
	{
		// Index 0 or -1 leaves nothing to write back.
		if (index > 0)
		{
			Object[] val = values.get(index-1);
			for (int i=0; i<fields.length; i++)
				val[i] = fields[i].getObjectValue();
		}
	}
	
	public static void append(SCESession mySession,String varName, Object[] object){
		IVariable var =  mySession.getVariable(varName);
		if(var.isComplexVariable())
		{
			ICollection collection;
			// The variable gets a collection on first use, so appending to a plain complex
			// variable turns it into a collection.
			if (!var.isCollection())
				collection = var.addCollection();
			else
				collection = var.getCollection();
			// Fields must be set before append(), which snapshots them as the new row; the current
			// row keeps its edits first.
			((ComplexCollection) collection).saveCurrent();
			ComplexVariable.set(mySession,varName,object);
			collection.append();
		}
		else
			throw new VariableTypeException("Variable ["+varName.toString()+"] is simple cannot append to a complex variable");
	}

	public static void insert(SCESession mySession,String varName, Object[] object){
		IVariable var =  mySession.getVariable(varName);
		if(var.isComplexVariable())
		{
			ComplexCollection collection;
			// As with append, a collection is created on first use; the cast requires it to be a
			// ComplexCollection.
			if (!var.isCollection())
				collection = (ComplexCollection) var.addCollection();
			else
				collection = (ComplexCollection) var.getCollection();
			collection.insert(object);
		}
		else
			throw new VariableTypeException("Variable ["+varName.toString()+"] is simple cannot insert into a complex variable");
	}

	public static void delete(SCESession mySession,String varName){
		IVariable var =  mySession.getVariable(varName);
		// Only a variable that already has a collection can delete, and the row removed is its
		// loaded one.
		if(var.isCollection())
		{
			ICollection collection = var.getCollection();
			collection.delete();
		}
		else
			throw new VariableTypeException("Variable ["+varName.toString()+"] is not a collection");
	}
	/**
	 * After this the list and arrays are null, so the collection cannot be used again.
	 */
	public void dispose()
	{
		fieldNames = null;
		fields = null;
		values.clear();
		values = null;
		varName = null;
	}
	
	public int mark()
	{
		// With index 3, mark becomes 2, the zero-based position of the loaded row; at index 0 it
		// becomes -1, and at -1 the earlier mark is kept.
		if (index != -1)
			mark = index-1;
		return mark;
	}
	public void resetToMark()
	{
		saveCurrent();
		// Reloads the marked row and sets index just past it, putting the cursor where it was when
		// mark was called; with no mark the collection is rewound instead.
		if (mark != -1)
		{
			index = mark;
			Object[] val = values.get(index);
			for (int i=0; i<val.length; i++)
				fields[i].setValue(val[i]);
			index++;
		}
		else
			index = 0;
	}
}
