/*
 * A named complex variable holding one value field per field name, optionally with a collection of
 * rows attached. The collection built by addCollection reads this variable's field array, so
 * moving through the rows changes the values seen through getFields and getField. The static
 * createComplexVariable methods build the variable directly or through a named factory, optionally
 * start it with a one-row collection, and set its transparency flag. set writes a whole row of
 * values into the fields, and clone copies the values and any rows into a new variable.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.variablefactory.IComplexVariableFactory;
import com.jaltatia.sce.runtime.variablefactory.VariableFactoryController;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableTypeException;

/**
 * Represents a variable that has more than 1 field (name/value pair).
 */
public class ComplexVariable implements IVariable, IComplexVariable
{
	protected ComplexVariable()
	{
		
	}
	
	/**
	 * Null while the variable is not a collection; isCollection reports exactly this.
	 */
	ICollection collection=null;
	String name;
	String[] fieldNames;
	IVariableField[] fields;
	boolean transparent = false;
	
	ComplexVariable(String name, String[] fieldNames)
	{
		this.name = name;
		this.fieldNames = fieldNames;
		fields = new IVariableField[fieldNames.length];
		for (int i=0; i<fields.length; i++)
			fields[i] = new VariableField("");
		
	}
	/**
	 * values must have at least one entry per field name; each field starts with the value at the
	 * same position.
	 */
	ComplexVariable(String name, String[] fieldNames, String[] values)
	{
		
		this.name = name;
		this.fieldNames = fieldNames;
		fields = new IVariableField[fieldNames.length];
		for (int i=0; i<fields.length; i++)
			fields[i] = new VariableField(values[i]);
		
	}
	public void setCollection(ICollection collection)
	{
		this.collection = collection;
	}
	/**
	 * Replaces any existing collection with a new empty one, whose index is -1 until something is
	 * appended.
	 */
	public ICollection addCollection()
	{
		collection = new ComplexCollection(this.getComplexVariable(),this.getName());
		return collection;
	}
	public void removeCollection()
	{
		collection=null;
	}
	
	public static IVariable createComplexVariable(String name, String[] fields, String[] values, String factoryName,SCESession session,boolean isCollection, boolean transparencyAllowed)
	{
		
		IVariable var = null;
		IComplexVariableFactory factory = null;
		
		// With no factory name the variable is built here; otherwise the named factory builds it,
		// and failure to obtain that factory is reported as a runtime exception through the
		// session.
		if(factoryName == null)
		{
	    	var = new ComplexVariable(name, fields, values);
		}else{
			try{
			    	if (session.isDDTraceEnabled())
			    		session.getTraceOutput().writeln(1, "Creating variable ["+name+"] from factory ["+factoryName+"]");
					factory = VariableFactoryController.getComplexInstance(factoryName);
			} catch (Exception e) {
				// Report the failure as a runtime exception
				session.throwRTException("Unable to get instance of " + factoryName);
			}
			var = factory.createVariable(name, fields, values, session);
		}
		// Appending right after creation turns the initial field values into the first row, so a
		// new collection variable starts with one loaded row.
		if (isCollection)
		{
			ICollection collection = var.addCollection();
			collection.append();
		}
		var.setTransparency(transparencyAllowed);
		return var;
	}
	public static IVariable createComplexVariable(String name, String[] fields, String factoryName,SCESession session,boolean isCollection, boolean transparencyAllowed)
	{
		IVariable var = null;
		IComplexVariableFactory factory = null;
		
		if(factoryName == null)
		{
	    	// Every field starts as the empty string.
	    	var = new ComplexVariable(name, fields);
		}else{
			try{
			    	if (session.isDDTraceEnabled())
			    		session.getTraceOutput().writeln(1, "Creating variable ["+name+"] from factory ["+factoryName+"]");
					factory = VariableFactoryController.getComplexInstance(factoryName);
			} catch (Exception e) {
				// Report the failure as a runtime exception
				session.throwRTException("Unable to get instance of " + factoryName);
			}
			var = factory.createVariable(name, fields, session);
		}
		if (isCollection)
		{
			ICollection collection = var.addCollection();
			collection.append();
		}
		var.setTransparency(transparencyAllowed);
		return var;
	}
	public ICollection getCollection() throws VariableTypeException 
	{
		return collection;
	}
	
	public IComplexVariable getComplexVariable() throws VariableTypeException 
	{
		return this;
	}
	
	public IVariableField getSimpleVariable() throws VariableTypeException 
	{
		throw new VariableTypeException("Variable ["+name+"] is complex cannot convert to simple");
	}
	
	public boolean isCollection() 
	{
		return (collection != null);
	}
	
	public boolean isComplexVariable() 
	{
		return true;
	}
	
	public boolean isSimpleVariable() 
	{
		return false;
	}
	public IVariableField getField(String fieldName)
	{
		// Field names match without regard to case; the first match wins, and null means no such
		// field.
		for (int i=0; i<fieldNames.length; i++)
		{
			if (fieldName.equalsIgnoreCase(fieldNames[i].toLowerCase()))
				return fields[i];
		}
		return null;
	}
	
	public String[] getFieldNames()
	{
		return fieldNames;
	}
	
	public IVariableField[] getFields()
	{
		return fields;
	}
	
	public String getName()
	{
		return name;
	}
	public static void set(SCESession mySession,String varName, Object[] object)
	{
		IVariable var =  mySession.getVariable(varName);
		if (var.isComplexVariable())
		{
			IComplexVariable complex = var.getComplexVariable();
			IVariableField[] fields = complex.getFields();
			// The value count must equal the field count exactly; values are then set in field
			// order.
			if (fields.length != object.length)
				throw new VariableTypeException("[" + varName + "] Number of variable fields does not match the number of values");
			for (int i = 0; i < fields.length; i++)
				fields[i].setValue(object[i]); 
		}
		else
			throw new VariableTypeException("Variable ["+varName+"] is simple cannot set as complex variable");
	}
	public void dispose()
	{
		fieldNames = null;
		fields = null;
		name = null;
		// The attached collection is disposed together with the variable.
		if(collection != null)
			collection.dispose();

	}
	
	public boolean allowsTransparency()
	{
		return transparent;
	}
	
	public void setTransparency(boolean value)
	{
		transparent = value;
	}
	
	@Override
	public IVariable clone(SCESession session, String newName) 
	{
		IVariable cloneVariable = null;
		String[] variableFields = getFieldNames();
		
		// Without a new name the clone keeps this variable's name.
		String cloneName = getName(); // current var name
		if(newName != null)
			cloneName = newName; // new var name
		
		// The clone is built without a factory and without a collection, so it starts as a plain
		// ComplexVariable with empty fields and the same transparency flag.
		cloneVariable = ComplexVariable.createComplexVariable(cloneName, variableFields, null, session, false, this.transparent);

		// The source fields come from the variable the session holds under this name.
		IVariable sourceVar = session.getVariable(getName()); // current var
		IVariableField[] sourceFields = sourceVar.getComplexVariable().getFields();
		IVariable destVar = cloneVariable;  // new var
		IVariableField[] destFields = destVar.getComplexVariable().getFields();
		
		if(sourceVar.isCollection())
		{
			// Source var collection
			ICollection sourceCollection = sourceVar.getCollection();
			// Destination var collection
			destVar.addCollection();
			ICollection destCollection = destVar.getCollection();

			// Set source and destination collections to initial state
			sourceCollection.reset();
			destCollection.reset();
			
			// Run through the loop to update the destination collection
			while(sourceCollection.hasMore())
			{
				// Get the next item in the source collection
				sourceCollection.next();
				
				// Each next call loads one source row into the source fields; they are copied into
				// the clone's fields, and append then snapshots them as a new row of the clone.
				for(int i = 0; i < sourceFields.length; i++)
				{
					// Set each field appropriately in the new var's collection
					destFields[i].setValue(sourceFields[i].getObjectValue());
				}
				
				destCollection.append();
			}
			
			// Reset both collections to initial state
			sourceCollection.reset();
			destCollection.reset();
		}
		else
		{
			for(int i = 0; i < sourceFields.length; i++)
			{
				// Set each field appropriately in the new var
				destFields[i].setValue(sourceFields[i].getObjectValue());
			}
		}

		// When the source is a collection, both cursors end rewound with no loaded row, so the
		// source's earlier position is not kept, and the fields still hold the last row copied.
		return cloneVariable;
	}

	
}
