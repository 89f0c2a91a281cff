package com.jaltatia.sce.runtime;

/**
 * Holds a parsed variable name
 * Form is varname___fieldname
 */
class ParamName {

	String varName;
	String fieldName;



	public ParamName(String name)  {
		// name is of the form varname___fieldname

		int index = name.indexOf("___");

	    if (index!=-1) {
			varName = name.substring(0,index);
			fieldName = name.substring(index+"___".length());
	    } else {
            varName = name;
            fieldName = null;
	    }

	}

	/**
	 * @return Returns the fieldName, may be null
	 */
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * @return Returns the varName.
	 */
	public String getVarName() {
		return varName;
	}
	/**
	 * @return the complex name or simple name, as appropriate
	 */
	public String getVariableName() {
		if (fieldName==null)
			return varName;
		else
			return varName+":"+fieldName;
	}
	
	@Override
	public String toString() {
	
		if (fieldName==null)
		   return "simple: " + varName;
		else
		   return "complex: " + varName + ":" + fieldName;
	}

}
