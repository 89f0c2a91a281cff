package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Compares the value of a variable ("var" or "var:field") with an operand, a literal or the value
 * of another variable. Two values that both parse as numbers compare as numbers, others as text.
 * The unary operators test the variable alone. A missing value or "__DD_NULL" reads as "".
 */
public class Expression implements IBooleanOperation
{
	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int LESS = 2;
	public static final int LESS_OR_EQUAL = 3;
	public static final int GREATER = 4;
	public static final int GREATER_OR_EQUAL = 5;
	public static final int CONTAINS = 6;
	public static final int STARTS_WITH = 7;
	public static final int ENDS_WITH = 8;
	/** Unary: the value is "" or null. */
	public static final int IS_EMPTY = 9;
	/** Unary: the value is not "" nor null. */
	public static final int IS_NOT_EMPTY = 10;
	/** Unary: the value is "true". */
	public static final int IS_TRUE = 11;
	/** Unary: the value is not "true". */
	public static final int IS_FALSE = 12;

	private final String name;
	private final String variableA;
	private final int operator;
	private final String operand;
	private final boolean operandIsVariable;

	public Expression(String name, String variableA, int operator, String operand, boolean operandIsVariable)
	{
		this.name = name;
		this.variableA = variableA;
		this.operator = operator;
		this.operand = operand;
		this.operandIsVariable = operandIsVariable;
	}

	public Expression(String name, String variableA, int operator)
	{
		this(name, variableA, operator, null, false);
	}

	public boolean evaluate(IRuntimeSession session)
	{
		String a = valueOf(session, variableA);
		String b = operandIsVariable ? valueOf(session, operand) : (operand == null ? "" : operand);
		switch (operator)
		{
		case EQUAL: return compare(a, b) == 0;
		case NOT_EQUAL: return compare(a, b) != 0;
		case LESS: return compare(a, b) < 0;
		case LESS_OR_EQUAL: return compare(a, b) <= 0;
		case GREATER: return compare(a, b) > 0;
		case GREATER_OR_EQUAL: return compare(a, b) >= 0;
		case CONTAINS: return a.indexOf(b) != -1;
		case STARTS_WITH: return a.startsWith(b);
		case ENDS_WITH: return a.endsWith(b);
		case IS_EMPTY: return a.length() == 0;
		case IS_NOT_EMPTY: return a.length() != 0;
		case IS_TRUE: return a.equalsIgnoreCase("true");
		case IS_FALSE: return !a.equalsIgnoreCase("true");
		default:
			session.throwRTException("Expression [" + name + "] has unknown operator " + operator);
			return false;
		}
	}

	private static String valueOf(IRuntimeSession session, String variable)
	{
		IVariableField field = session.getVariableField(new VariableName(variable));
		if (field == null)
			session.throwRTException("Variable [" + variable + "] not found");
		String value = field.getStringValue();
		return value == null || value.equals("__DD_NULL") ? "" : value;
	}

	private static int compare(String a, String b)
	{
		try
		{
			return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
		}
		catch (NumberFormatException e)
		{
			return a.compareTo(b);
		}
	}
}
