package com.jaltatia.sce.runtimecommon;

/**
 * The value holder of a variable. "__DD_NULL" is the marker of a null value.
 */
public interface IVariableField
{
	enum VarDataType { INT, BOOLEAN, LONG, FLOAT, STRING, SHORT, DOUBLE, BYTE, OBJECT }

	String getStringValue();

	Object getObjectValue();

	int getIntValue();

	long getLongValue();

	short getShortValue();

	byte getByteValue();

	double getDoubleValue();

	float getFloatValue();

	boolean getBooleanValue();

	/** The value converted to the Java type of the data type. */
	Object getObjectValueFor(VarDataType type);

	void setValue(String value);

	void setValue(Object value);

	void setValue(int value);

	void setValue(long value);

	void setValue(short value);

	void setValue(byte value);

	void setValue(double value);

	void setValue(float value);

	void setValue(boolean value);

	void setValue(Object value, VarDataType type);

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	void dispose();
}
