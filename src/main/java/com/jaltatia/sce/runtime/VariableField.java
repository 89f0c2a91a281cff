/*
 * Stores one value of any type as given and converts it only when a typed getter asks. setValue
 * with a data type runs that conversion once, when the value is stored, so later reads get the
 * matching Java type. Attributes sit in a per-field map beside the value, and dispose clears both.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IVariableField;

import java.util.HashMap;
import java.util.Map;

/**
 * The value holder of a simple variable and of each field of a complex variable. The value is kept
 * as given (boxed); the typed getters convert it from its string form. Every field starts settable
 * ("jaltatia.dd.settable") and not private ("jaltatia.dd.private").
 */
public class VariableField implements IVariableField
{
	protected Object value;
	/**
	 * Per-field attributes; the no-argument constructor, which every other constructor calls,
	 * seeds the two defaults, and setAttribute may overwrite them.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public VariableField()
	{
		attributes.put("jaltatia.dd.settable", Boolean.TRUE);
		attributes.put("jaltatia.dd.private", Boolean.FALSE);
	}

	public VariableField(String value) { this((Object) value); }
	public VariableField(int value) { this((Object) value); }
	public VariableField(long value) { this((Object) value); }
	public VariableField(byte value) { this((Object) value); }
	public VariableField(short value) { this((Object) value); }
	public VariableField(double value) { this((Object) value); }
	public VariableField(float value) { this((Object) value); }
	public VariableField(boolean value) { this((Object) value); }

	public VariableField(Object value)
	{
		this();
		this.value = value;
	}

	public String getStringValue()
	{
		return value == null ? null : value.toString();
	}

	public Object getObjectValue()
	{
		return value;
	}

	/**
	 * Throws NullPointerException when the value is null; the trim lets " 42 " parse as 42.
	 */
	private String text()
	{
		return getStringValue().trim();
	}

	public int getIntValue()
	{
		// A boxed number narrows by Java's rules, e.g. the long 4294967297 gives 1; any other
		// value parses its trimmed text and throws NumberFormatException if that is not an
		// integer.
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text());
	}

	public long getLongValue()
	{
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text());
	}

	public short getShortValue()
	{
		return value instanceof Number ? ((Number) value).shortValue() : Short.parseShort(text());
	}

	public byte getByteValue()
	{
		return value instanceof Number ? ((Number) value).byteValue() : Byte.parseByte(text());
	}

	public double getDoubleValue()
	{
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text());
	}

	public float getFloatValue()
	{
		return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(text());
	}

	public boolean getBooleanValue()
	{
		// Only the text "true", in any case, gives true; a Number is not a Boolean, so the value 1
		// becomes "1" and gives false.
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.parseBoolean(text());
	}

	public Object getObjectValueFor(VarDataType type)
	{
		switch (type)
		{
		case INT: return getIntValue();
		case BOOLEAN: return getBooleanValue();
		case LONG: return getLongValue();
		case FLOAT: return getFloatValue();
		case STRING: return getStringValue();
		case SHORT: return getShortValue();
		case DOUBLE: return getDoubleValue();
		case BYTE: return getByteValue();
		// OBJECT returns the stored value unconverted.
		default: return getObjectValue();
		}
	}

	public void setValue(String value) { setValue((Object) value); }
	public void setValue(int value) { setValue((Object) value); }
	public void setValue(long value) { setValue((Object) value); }
	public void setValue(short value) { setValue((Object) value); }
	public void setValue(byte value) { setValue((Object) value); }
	public void setValue(double value) { setValue((Object) value); }
	public void setValue(float value) { setValue((Object) value); }
	public void setValue(boolean value) { setValue((Object) value); }

	public void setValue(Object value)
	{
		this.value = value;
	}

	/** Stores the value converted to the Java type of the data type. */
	public void setValue(Object value, VarDataType type)
	{
		// Stored first because getObjectValueFor reads this.value; e.g. " 7" with INT ends as
		// Integer 7, while null or OBJECT keeps the value as given.
		setValue(value);
		if (value != null && type != VarDataType.OBJECT)
			setValue(getObjectValueFor(type));
	}

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value)
	{
		attributes.put(name, value);
	}

	public void dispose()
	{
		value = null;
		attributes.clear();
	}
}
