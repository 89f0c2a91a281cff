package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Represents a VDU complex variable in an SCE application
 */
public class VDUComplexVariable extends ComplexVariable {
	
	SCESession  session;
	
	/**
	 * Create a VDU Complex Field with nothing initialized.
	 */
	public VDUComplexVariable() {
	}
	
	/**
	 * Create a VDU Complex Field
	 * @param name of the VDUField
	 * @param fields an empty variable field array
	 * @param fieldNames is an array field names
	 * @param session the current SCE ServletContext session
	 */
	public VDUComplexVariable(String name, IVariableField[] fields, String[] fieldNames, SCESession session) {
		this.name       = name;
		this.fieldNames = fieldNames;
		this.fields     = fields;
		this.session    = session;
	}
	
	
	/**
	 * Create a VDU complex field with an array of field names with values of empty
	 * @param name name of the VDUComplexVariable
	 * @param fieldNames is an array field names
	 * @param session is the current SCE ServletContext session
	 */
	public VDUComplexVariable(String name, String[] fieldNames, SCESession session) {
		this.name       = name;
		this.fieldNames = fieldNames;
		// populate the internal list of fields array with VDU variable fields
		fields = new IVariableField[fieldNames.length];
		for(int i=0; i < fields.length; i++) {
			fields[i] = new VDUVariableField("", this, i);
		}
		this.session = session;
	}
	
	
	/**
	 * Create a VDU complex field with an array of field names and the values.
	 * @param name name of the VDUComplexVariable
	 * @param fieldNames is an array of field names
	 * @param values is an array of the values
	 * @param session is the current SCE ServletContext session
	 */
	public VDUComplexVariable(String name, String[] fieldNames, String[] values, SCESession session) {
		this.name = name;
		this.fieldNames = fieldNames;
		// populate the internal list of fields array with VDU variable fields
		fields = new IVariableField[fieldNames.length];
		for(int i=0; i<fields.length; i++) {
				fields[i] = new VDUVariableField(values[i], this, i); 
		}
		this.session = session;
	}
	
	/**
	 * Gets the name of a field by its index.
	 * @param  index is the index of a field to query.
	 * @return the name of the field at index in this variable.
	 */
	public String getFieldNamebyIndex(int index)
	{
		return fieldNames[index];
	}
	
	/**
	* Get the session associated with this variable.
	* @return the session
	*/
	public SCESession getSession()
	{
		return session;
	}
}
