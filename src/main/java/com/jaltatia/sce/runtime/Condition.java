/*
 * Evaluates a condition made of an optional single expression and an optional root boolean
 * operation, returning true when either of them is true. Before evaluating, it derives the project
 * and servlet names from the current request so that, in debug mode, the debugger can stop at this
 * condition's breakpoint.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.Debugging;
import com.jaltatia.sce.runtimecommon.IDebugging;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtime.debug.DebugInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Condition represents a boolean expression resulting in true or false.
 */
public class Condition extends Debugging
{
	private Expression singleExpr;
	private BooleanOperation rootBooleanOperation;
	private String name;
	private String next;
	
	public Condition(String name)
	{
		this.name=name;
	}
	public Condition(String name, String variableA, int operator, String operand, boolean operandIsVariable, String next)
	{
		this.name=name;
		this.singleExpr = new Expression(name, variableA, operator, operand, operandIsVariable);
		this.next=next;
	}

	public Condition(String name, String variableA,int operator, String next)
	{
		this.name=name;
		this.singleExpr =new Expression( name, variableA, operator);
		this.next=next;
	}
	public Condition(String name, String variableA, int operator, String operand, boolean operandIsVariable) 
	{
		this.name=name;
		this.singleExpr = new Expression(name, variableA, operator, operand, operandIsVariable);
		this.next=null;
	}
	
	public Condition(String name, String variableA,int operator)
	{
		this.name=name;
		this.singleExpr =new Expression(name, variableA, operator);
		this.next=null;
	}
	
	public boolean evaluate(IRuntimeSession mySession, BooleanOperation booleanOperation)
	{	
		// The operation is kept after this call, so later calls to evaluate(mySession) still
		// include it.
		setRootBooleanOperation(booleanOperation);		
		return evaluate(mySession);
	}
	
	public boolean evaluate(IRuntimeSession mySession)
	{
		SCESession ses = (SCESession)mySession;
		String projectName = "";
		String servletName = "";
		try {
			HttpServletRequest request = ses.getRequest();
			// A context path of "/app" yields "app" and a servlet path of "/a/Start" yields
			// "Start"; an empty context path makes substring(1) throw, which the catch answers
			// only with a trace line.
			projectName = request.getContextPath().substring(1);
			servletName = request.getServletPath(); 
			int index = servletName.lastIndexOf('/');
			servletName = servletName.substring(index+1);
		}
		catch (Exception e) {
			if (ses.isDDTraceEnabled())
				ses.getTraceOutput().writeln( 3, "Unexpected context path ["+ses.getRequest().getContextPath()+"]");
		}
		if ((ses.isRunInDebug()) && (this instanceof IDebugging)) 
		{
			DebugInfo info = (DebugInfo) ses.getProperty("com.jaltatia.sce.runtime.debuginfo");
			if (info != null)
				info.checkBreakPoint(projectName, servletName, this.getDebugId(), "Condition");

		}	
		
		// Without a root operation only the single expression counts, so it must have been set by
		// a constructor or setSingleExpr.
		if(rootBooleanOperation == null) 
			return singleExpr.evaluate(mySession);	
	
		boolean retVal = false;
		if (singleExpr != null)
			retVal =singleExpr.evaluate(mySession);	
		// The non-short-circuit or means the root operation is evaluated even when the single
		// expression was already true.
		retVal |= rootBooleanOperation.evaluate(mySession);
		return retVal;
	}
	
	public void setRootBooleanOperation(BooleanOperation booleanOperation)
	{
		rootBooleanOperation = booleanOperation;
	}
	
	public String getNext() 
	{
		return next;
	}
	public void setName(String name) 
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	
	public void setNext(String next)
	{
		this.next = next;
	}
	public void setSingleExpr(Expression singleExpr)
	{
		this.singleExpr = singleExpr;
	}
}
