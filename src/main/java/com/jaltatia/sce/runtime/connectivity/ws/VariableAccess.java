package com.jaltatia.sce.runtime.connectivity.ws;

import com.jaltatia.sce.runtime.ComplexCollection;
import com.jaltatia.sce.runtime.SimpleCollection;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.axis.wsdl.toJava.Utils;

/**
 * Provides methods for accessing and storing variables
 * from incoming and outgoing web service calls.
 * 
 */
public class VariableAccess
{
    /**
     * This method provides a mapping from the WSDL native type to the
     * native Java class.
     * 
     * @param typeName - One of the WSDL native types (ie, string, int, byte, etc)
     * @return A Java class representing the type passed in, or null if the type is unknown
     */
    public static Class getClassForType (String typeName)
    {
    	if (typeName.equals("int")){
			return int.class;
    	}
    	if(typeName.equals("string")) {
    		return String.class;
    	}
    	if(typeName.equals("byte")) {
    		return byte.class;
    	}
    	if(typeName.equals("float")) {
    		return float.class;
    	}
    	if(typeName.equals("long")) {
    		return long.class;
    	}
    	if(typeName.equals("double")) {
    		return double.class;
    	}
    	if(typeName.equals("boolean")) {
    		return boolean.class;
    	}
    	if(typeName.equals("short")) {
    		return short.class;
    	}
    	if(typeName.equals("integer")) {
    		return BigInteger.class;
    	}
		return null;
	}

	/**
     * Stores a simple variable from a return value.
     * 
     * @param mySession The session 
     * @param varName The variable name
     * @param value The result value
     * @param baseType The variable's basetype
     */
    public static void storeSimple(SCESession mySession, VariableName varName, 
    		                Object value, String baseType)
    {
    	IVariableField var = mySession.getVariableField(varName);

    	if (var == null) {
			mySession.throwRTException("Variable " + varName + 
			                 " does not exist");
		}
    	if (baseType.equals("int")){
			var.setValue(value, IVariableField.VarDataType.INT);
    	}
    	else if(baseType.equals("boolean")) {
			var.setValue(value, IVariableField.VarDataType.BOOLEAN);
    	}
    	else if(baseType.equals("long")) {
			var.setValue(value, IVariableField.VarDataType.LONG);
    	}
    	else if(baseType.equals("float")) {
			var.setValue(value, IVariableField.VarDataType.FLOAT);
    	}
    	else if(baseType.equals("string")) {
			var.setValue(value, IVariableField.VarDataType.STRING);
    	}
    	else if(baseType.equals("short")) {
			var.setValue(value, IVariableField.VarDataType.SHORT);
    	}
    	else if(baseType.equals("double")) {
			var.setValue(value, IVariableField.VarDataType.DOUBLE);
    	}
    	else if(baseType.equals("byte")) {
			var.setValue(value, IVariableField.VarDataType.BYTE);
    	}
    	else if (baseType.equals("integer")) {
			// BigInteger has no VarDataType, so it is stored as its decimal string and getSimple
			// parses it back. A value that is not a BigInteger fails this cast.
			var.setValue(((java.math.BigInteger)value).toString(), IVariableField.VarDataType.STRING);
		}
    	else
    	{
			// Any type not listed above is stored untyped as OBJECT.
			var.setValue(value, IVariableField.VarDataType.OBJECT);
    	}
		
    	if (mySession.isDDTraceEnabled())
    	{
            mySession.getTraceOutput().writeln(1,
                    "Storing [" + value + "] to:" + varName);    		
    	}
	}

    /**
     * Checks the runtime type of the value and calls the correct setValue
     * for that data type
     * @param field Variable field
     * @param value Value
     */
	private static void setFieldValue(IVariableField field, Object value) 
	{
		// Boxed values are unwrapped so the matching primitive overload of setValue is used.
		// Anything else, including null and BigInteger, goes through the Object overload.
		if (value instanceof Integer) {
			field.setValue(((Integer)value).intValue());
		}
		else if (value instanceof Boolean) {
			field.setValue(((Boolean)value).booleanValue());
		}
		else if (value instanceof String) {
			field.setValue(((String)value).toString());					
		}
		else if (value instanceof Float) {
			field.setValue(((Float)value).floatValue());					
		}
		else if (value instanceof Double) {
			field.setValue(((Double)value).doubleValue());					
		}
		else if (value instanceof Long) {
			field.setValue(((Long)value).longValue());					
		}
		else if (value instanceof Short) {
			field.setValue(((Short)value).shortValue());					
		}
		else if (value instanceof Byte) {
			field.setValue(((Byte)value).byteValue());					
		}
		else {
			field.setValue(value);
		}
	}

	/**
     * Stores an array (either simple fields or array of another service wrapper) of simple
     * variables from a return value.
     * 
     * @param mySession The session 
     * @param varName The variable name
     * @param value The result value
     */
    public static void storeSimpleArray(SCESession mySession, VariableName varName, Object value)
    {
		// In the store, we first need to create the collection
		IVariable var = mySession.getVariable(varName.getVarName());
		// The simple field is reused for every element; each value is written into it and then
		// captured by append.
		IVariableField field = var.getSimpleVariable(); 
		SimpleCollection collection = new SimpleCollection(field, varName.getVarName());
		var.setCollection(collection);
		
		// Now get ready for filling the array
		int length = Array.getLength(value);
		for (int i = 0; i < length; i++) {
			Object val = Array.get(value, i);
			setFieldValue(field, val);
			collection.append();
	    	if (mySession.isDDTraceEnabled())
	    	{
	            mySession.getTraceOutput().writeln(1,
	                    "Storing [" + val + "] to:" + varName 
	                    + "[" + i + "]");    		
	    	}
		}
		// After filling, the cursor is moved to the first entry so the variable reads as element
		// 0. next is skipped when the array was empty.
		collection.reset();
		if (collection.size() > 0)
		{
			collection.next();
		}
	}

    /**
     * Stores an array (either complex fields or array of another service wrapper) of complex
     * variables from a return value.
     * 
     * @param mySession The session 
     * @param varName The variable name
     * @param value The result value
     * @throws IllegalAccessException 
     * @throws InvocationTargetException 
     * @throws IntrospectionException 
     */
    public static void storeBeanArray(SCESession mySession, VariableName varName, Object value)
    		throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
		// In the store, we first need to create the collection
		IVariable var = mySession.getVariable(varName.getVarName());
		ComplexCollection collection = new ComplexCollection(var.getComplexVariable(), varName.getVarName());
		var.setCollection(collection);
		
		// Now get ready for filling the array
		// Value could be an arraylist or an array.  Convert to an array list for 
		// consistent processing
		ArrayList<Object> values;
		// An ArrayList is used as is and an array is copied element by element. Any other object,
		// including other List types, becomes a single-element list.
		if (!(value instanceof ArrayList)) {
			Class c = value.getClass();
	        if (c.isArray())
	        {
				int length = Array.getLength(value);
				values = new ArrayList<Object>();
				for (int i = 0; i < length; i++) {
					values.add(Array.get(value, i));
				}
	        }
	        else {
	        	// Single value...fill the array with one one value
				values = new ArrayList<Object>();
				values.add(value);
	        }
		}
		else {
			values = (ArrayList)value;
		}
		
		int length = values.size();
		for (int i = 0; i < length; i++) {
			Object val = values.get(i);
			// Now we need to introspect to find out what methods handle the fields
			BeanInfo bi = Introspector.getBeanInfo(val.getClass());
			PropertyDescriptor[] pd = bi.getPropertyDescriptors();
			for (int j = 0; j < pd.length; j++) {
				java.lang.reflect.Method rm = pd[j].getReadMethod();
				// Write-only properties have no getter and are skipped.
				if (rm == null) {
					continue;
				}
				Object fieldValue = rm.invoke(val, (Object[])null);
				// Properties with no matching field are ignored. This includes the "class"
				// property that Introspector reports for getClass().
				IVariableField field = mySession.getVariableField(
						varName.getVarName(), pd[j].getName()); 
				if (field != null) {
					setFieldValue(field, fieldValue);
					if (mySession.isDDTraceEnabled())
					{
						mySession.getTraceOutput().writeln(1,
								"Storing [" + fieldValue + "] to:" + varName 
								+ ":" + pd[j].getName());
					}
				}
			}
			// append is called only after all fields of this element are set, so the entry
			// captures the complete bean.
			collection.append();
		}
		collection.reset();
		if (collection.size() > 0)
		{
			collection.next();
		}
	}
	
    /**
	 * Stores a bean (complex field types) as a variable from a return value.
	 * 
	 * @param mySession The session 
	 * @param varName The variable name
	 * @param value The result value
	 */
	public static void storeBean(SCESession mySession, VariableName varName, Object value) 
			throws IntrospectionException, InvocationTargetException, IllegalAccessException
	{
		// Introspect to find out which methods handles the fields
		BeanInfo bi = Introspector.getBeanInfo(value.getClass());
		PropertyDescriptor[] pd = bi.getPropertyDescriptors();
		for (int j = 0; j < pd.length; j++) {
			java.lang.reflect.Method rm = pd[j].getReadMethod();
			// Write-only properties have no getter and are skipped.
			if (rm == null) {
				continue;
			}
			Object fieldValue = rm.invoke(value, (Object[])null);
			IVariableField field = mySession.getVariableField(
					varName.getVarName(), pd[j].getName()); 
			if (field != null) {
				setFieldValue(field, fieldValue);
		    	if (mySession.isDDTraceEnabled())
		    	{
		            mySession.getTraceOutput().writeln(1,
		                    "Storing [" + fieldValue + "] to:" + varName 
		                    + ":" + pd[j].getName());    		
		    	}
			}
		}
	}

	/**
     * Stores a simple variable from a return value where the return type is 
     * an Object
     * 
     * @param mySession The session 
     * @param varName The variable name
     * @param value The result value
     */
    public static void storeObject(SCESession mySession, VariableName varName, Object value)
    {
    	IVariableField var = mySession.getVariableField(varName);

    	if (var == null) {
			mySession.throwRTException("Variable " + varName + 
			                 " does not exist");
		}
    	var.setValue(value, IVariableField.VarDataType.OBJECT);
		
    	if (mySession.isDDTraceEnabled())
    	{
            mySession.getTraceOutput().writeln(1,
                    "Storing [" + value + "] to:" + varName);    		
    	}
	}

    /**
     * Gets a simple variable for the returned value based on
     * the variable type. 
     * 
     * @param mySession The session
     * @param varName The variable
     * @param baseType The WSDL type
     * @return The variable's value converted to the given type
     */
    public static Object getSimple(SCESession mySession, VariableName varName,
            String baseType)
    {
        Object varValue;
    	IVariableField var = mySession.getVariableField(varName);

    	if (var == null) {
    		mySession.throwRTException("Variable " + varName + 
    		                 " does not exist");
    	}

    	// The untyped value is fetched only to reject an unset variable; it is then replaced by
    	// the typed conversion below.
    	varValue =var.getObjectValue();
    	if (varValue == null) {
    		mySession.throwRTException("Variable " + varName + " is not set");
    	}
		if (baseType.equals("int")){
			varValue = var.getObjectValueFor(IVariableField.VarDataType.INT);
		}
    	else if(baseType.equals("boolean")) {
			varValue =var.getObjectValueFor(IVariableField.VarDataType.BOOLEAN);
    	}
    	else if(baseType.equals("long")) {
			varValue =var.getObjectValueFor(IVariableField.VarDataType.LONG);
    	}
    	else if(baseType.equals("float")) {
			varValue =var.getObjectValueFor(IVariableField.VarDataType.FLOAT);
    	}
    	else if(baseType.equals("string") || baseType.equals("java.lang.String")) {
			varValue =var.getObjectValueFor(IVariableField.VarDataType.STRING);
    	}
    	else if(baseType.equals("short")) {
			varValue =var.getObjectValueFor(IVariableField.VarDataType.SHORT);
    	}
    	else if(baseType.equals("double")) {
			varValue =var.getObjectValueFor(IVariableField.VarDataType.DOUBLE);
    	}
    	else if(baseType.equals("byte")) {
			varValue =var.getObjectValueFor(IVariableField.VarDataType.BYTE);
    	}
    	else if (baseType.equals("integer"))
    	{
			// The "integer" type is kept as a decimal string (see storeSimple), so it is read back
			// as STRING and parsed, e.g. "12345678901234567890" becomes a BigInteger. A
			// non-numeric string makes the BigInteger constructor throw NumberFormatException.
			varValue =new java.math.BigInteger((String)var.getObjectValueFor(IVariableField.VarDataType.STRING));
    	}
    	else
    	{
    		// Assume object
    		varValue = var.getObjectValueFor(IVariableField.VarDataType.OBJECT);
    	}

    	if (mySession.isDDTraceEnabled())
    	{
            mySession.getTraceOutput().writeln(1,
                    "Collecting [" + varValue + "] from:" + varName);    		
    	}
    	return varValue;
    }

    /**
     * Takes an array of the base type (ie intArray) and puts it into a wrapper
     * service defined by the varYype and package name to make it into a base type
     * @param value The array of base types
     * @param baseType The class to instantiate to make it into a wrapper
     * @param packageName The java package where we'll find the wrapper class
     * @return An instantiated wrapper service object containing the array
     * @throws Exception
     */
    public static Object storeArrayIntoWrapper (Object value, String baseType, String packageName)
    throws Exception
    {
    	// Axis capitalizes the first character, e.g. "arrayOfString" becomes class "ArrayOfString"
    	// in packageName.
    	String javaClassName = Utils.capitalizeFirstChar(baseType);
    	Class<?> clsBean = Class.forName(packageName + "." + javaClassName);
    	Object bean = clsBean.newInstance();
    	BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
    	PropertyDescriptor[] pd = bi.getPropertyDescriptors();
    	// Every writable property receives the whole array, so the wrapper is expected to expose
    	// exactly one settable property. A null value leaves a freshly constructed, empty wrapper.
    	for (int j = 0; j < pd.length; j++) {
    		Method wm = pd[j].getWriteMethod();
    		if (wm == null || value == null) {
    			continue;
    		}

    		Object[] args = new Object[1];
    		args[0] = value;
    		wm.invoke(bean, args);
    	}
    	return bean;
    }

    /**
     * Gets an array of objects from an incoming web service call.  Even though it says "simple", this
     * method creates either
     * a simple array (ie int, byte, string, integer) or arrays of services based on classes from WSDL
     * 
     * @param mySession The session
     * @param varName The name of the variable being collected
     * @param varType The type of array (ie "string", "int", "FooArrays")
     * @param packageName The java package where we can find the bean for this wrapper
     * @return The array, or the wrapper object holding it
     * @throws Exception
     */
	public static Object getSimpleArray(SCESession mySession, VariableName varName, String varType, String packageName) 
	throws Exception
	{
    	String typeName = CallService.getTypeNameFromArrayType(varType, false);
    	
    	// Get the collection and prepare for reading
    	IVariable var = mySession.getVariable(varName.getVarName());
    	// A plain variable is wrapped in a collection so the loop below can read it the same way
    	// as a real collection.
    	if (!var.isCollection())
    	{
    		// Create a fake collection
    		ICollection col = new SimpleCollection(var.getSimpleVariable(), varName.getVarName());
    		var.setCollection(col);
    		col.reset();
    		col.append();
    	}
    	ICollection collection = var.getCollection();
    	// getSimple reads by variable name only, so the element it returns is whichever one the
    	// collection cursor is on. reset and next control that position.
    	collection.reset();
    	
    	// Create an array from the collection
    	Object array = Array.newInstance(getClassForType(typeName), collection.size());
    	int index = 0;
    	while (collection.hasMore()) {
    		collection.next();
    		
    		// Usual getSimple
    		Object value = getSimple(mySession, varName, typeName);
    		
    		// Array insertion
    		Array.set(array, index, value); 
			index++;
    	}
 
    	// Only names like "ArrayOfint", with no underscore, try a wrapper class. Any exception,
    	// including a missing class, returns the bare array.
    	if (varType.startsWith("ArrayOf") && varType.indexOf('_') == -1)
    	{
    		try
    		{
    			// If we have a native type array named ArrayOfxxx, we might have a 
    			// corresponding wrapper class with the same name.  If so, take the
    			// array and "beanify" it into the wrapper.
    			return storeArrayIntoWrapper(array, varType, packageName);
    		}
    		catch (Exception e)
    		{
    			// For base types, we won't have a wrapper class.
    			return array;
    		}
    	}
    	else {
    		return array;
    	}
	}

	/**
	 * Response gather service methods for arrays of complex objects.  This
	 * includes both arrays (ie TestReturnArray) and non-arrays (ie TestReturn)
	 */
	public static Object getBeanArray(SCESession mySession, VariableName varName, String varType, String packageName)
	throws Exception
	{
    	String typeName = CallService.getTypeNameFromArrayType(varType, true);
    	
    	// Get the collection and prepare for reading
    	IVariable var = mySession.getVariable(varName.getVarName());
    	if (!var.isCollection())
    	{
    		// Create a fake collection
    		ICollection col = new ComplexCollection(var.getComplexVariable(), varName.getVarName());
    		var.setCollection(col);
    		col.reset();
    		col.append();
    	}
    	ICollection collection = var.getCollection();
    	collection.reset();

    	// Create an array from the collection
		Object beanArray = Array.newInstance(Class.forName(packageName + "." + typeName), collection.size());
		int index = 0;
    	while (collection.hasMore()) {
    		collection.next();
    		
    		// Usual getBean
    		Object value  = getBean(mySession, varName, typeName, packageName);
	    	if (mySession.isDDTraceEnabled())
	    	{
	            mySession.getTraceOutput().writeln(1,
	                    "Collecting " + value + " from:" + varName 
	                    + "[" + index + "]");    		
	    	}
    		// Array insertion
    		Array.set(beanArray, index, value); 
			index++;
    	}

    	// Same wrapper rule as getSimpleArray: any failure to build packageName.varType returns
    	// the plain array.
    	if (varType.startsWith("ArrayOf") && varType.indexOf('_') == -1)
    	{
    		try
    		{
    			// If we have a type array named ArrayOfxxx, we might have a 
    			// corresponding wrapper class with the same name.  If so, take the
    			// array and "beanify" it into the wrapper
    			return storeArrayIntoWrapper(beanArray, varType, packageName);
    		}
    		catch (Exception e)
    		{
    			return beanArray;
    		}
    	}
    	else {
    		return beanArray;
    	}
	}

	/**
	 * Gets a bean (complex object) from an incoming web service call.
	 * 
	 * @param mySession The session
	 * @param varName The name of the variable being collected
	 * @param baseType The WSDL type.
	 * @param packageName The java package with the type wrapper classes.
	 * @return The populated bean, or the enum value for enum types
	 * @throws Exception
	 */
	public static Object getBean(SCESession mySession, VariableName varName, String baseType, String packageName)
	throws Exception
	{
		String javaClassName = Utils.capitalizeFirstChar(baseType);
		Class<?> clsBean = Class.forName(packageName + "." + javaClassName);
		Object bean = null;
		try
		{
			// Classes without an accessible no-argument constructor, such as enum-style types,
			// fail here and are built through a static one-argument fromValue method instead.
			bean = clsBean.newInstance();
		}
		catch (Exception e)
		{
			// This could be an enum
			java.lang.reflect.Method[] methods = clsBean.getDeclaredMethods();
			for(Method method : methods) {
				if (method.getName().equals("fromValue"))
				{
					java.lang.reflect.Type[] args = method.getParameterTypes();  
					if (args.length == 1)
					{
						// For a primitive parameter, Class.getName() yields "int", "boolean" and
						// so on, so getSimple can convert the variable to it directly.
						String argTypeName = ((Class<?>)args[0]).getName();
						Object obj = getSimple(mySession, varName,
								argTypeName);
						try
						{
							// The receiver is null because fromValue is expected to be static. The
							// variable is not mapped onto properties; the returned constant is the
							// result.
							return method.invoke(null, obj);
						}
						catch (IllegalArgumentException | InvocationTargetException ee)
						{
							mySession.throwRTException("The value in " + varName.getVarName() + 
								" is not of the correct format.  Fix the value or, try using a Java object instead");
						}
					}
				}
			}
		}
		BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
		PropertyDescriptor[] pd = bi.getPropertyDescriptors();
		for (int j = 0; j < pd.length; j++) {
			Method wm = pd[j].getWriteMethod();
			if (wm == null) {
				continue;
			}
			// Collect the field, using the set method param type
			Object fieldValue = null;
			// Any failure to read a property's field, such as a missing field or an unset value,
			// leaves fieldValue null. The setter is then skipped and the bean keeps its default
			// for that property.
			try
			{
				Class[] paramTypes = wm.getParameterTypes();
				fieldValue = getSimple(mySession, 
					new VariableName(varName.getVarName(), pd[j].getName()),
					paramTypes[0].getName());
			}
			catch (Exception e)
			{
				// If we don't have the field, just move on...
			}
		
			if (fieldValue != null)
			{
				Object[] args = new Object[1];
				args[0] = fieldValue;
				wm.invoke(bean, args);
		    	if (mySession.isDDTraceEnabled())
		    	{
		            mySession.getTraceOutput().writeln(1,
		                    "Collecting [" + fieldValue + "] from:" + varName 
		                    + ":" + pd[j].getName());    		
		    	}
			}
		}
		return bean;
	}
	
	/**
	 * Returns the stored value as is, with no type conversion and no unset check.
	 */
	public static Object getObject(SCESession mySession, VariableName varName)
			throws Exception
	{
		IVariableField var = mySession.getVariableField(varName);
		Object value = var.getObjectValue();
    	if (mySession.isDDTraceEnabled())
    	{
            mySession.getTraceOutput().writeln(1,
                    "Collecting [" + value + "] from:" + varName);    		
    	}
		return value;
	}
}
