package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Represents a VDU complex variable in an SCE application, and supports caching
 * of VDU values
 */
public class VDUCachedComplexVariable extends VDUComplexVariable {
	
	/**
	 * Create a VDU complex field
	 * @param name name of the VDU field
	 * @param fields an empty variable field array 
	 * @param fieldNames is an array field names
	 * @param session the current session object
	 */
	public VDUCachedComplexVariable(String name, IVariableField[] fields, String[] fieldNames, SCESession session) {
		super(name, fields, fieldNames, session);
	}
	
	
	/**
	 * Create a VDU complex field with field names. Set the values to be empty strings
	 * @param name name of the VDU field
	 * @param fieldNames is an array field names
	 * @param session
	 */
	public VDUCachedComplexVariable(String name, String[] fieldNames, SCESession session) {
		this.name       = name;
		this.fieldNames = fieldNames;
		// populate the internal list of fields array with VDU variable fields
		fields = new IVariableField[fieldNames.length];
		for(int i = 0; i < fields.length; i++) {
			fields[i] = new VDUVariableField("", this, i, true);
		}
		this.session = session;
	}
	
	/**
	 * Create a VDU complex variable field with field names and values
	 * @param name of the VDU field
	 * @param fieldNames is an array of field names
	 * @param values is an array of the values
	 * @param session
	 */
	public VDUCachedComplexVariable(String name, String[] fieldNames, String[] values, SCESession session) {
		this.name = name;
		this.fieldNames = fieldNames;
		// populate the internal list of fields array with VDU variable fields
		fields = new IVariableField[fieldNames.length];
		for(int i = 0; i < fields.length; i++) {
			fields[i] = new VDUVariableField(values[i], this, i, true); 
		}
		this.session = session;
	}
}
