/*
 * Declares factories that build a named runtime variable for a session from a single value, with
 * one overload for each primitive type plus String and Object.
 */
package com.jaltatia.sce.runtime.variablefactory;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;

public interface ISimpleVariableFactory extends IVariableFactory {
     public IVariable createVariable(String varName, boolean value, IRuntimeSession mySession);
     public IVariable createVariable(String varName, short value, IRuntimeSession mySession);
     public IVariable createVariable(String varName, int value, IRuntimeSession mySession);
     public IVariable createVariable(String varName, long value, IRuntimeSession mySession);
     public IVariable createVariable(String varName, double value, IRuntimeSession mySession);
     public IVariable createVariable(String varName, float value, IRuntimeSession mySession);
     public IVariable createVariable(String varName, String value, IRuntimeSession mySession);
     /**
      * Java picks the most specific overload at compile time, so an Integer reference comes here
      * while an int argument goes to the int overload.
      */
     public IVariable createVariable(String varName, Object value, IRuntimeSession mySession);
}
