package com.jaltatia.sce.runtime.variablefactory;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;

public interface IComplexVariableFactory extends IVariableFactory {
     /**
      * Builds a complex variable in one of three ways: from field names alone, from field names
      * plus their values, or from field objects plus their names.
      */
     public IVariable createVariable(String varName, String[] fieldNames, IRuntimeSession mySession);
     public IVariable createVariable(String varName, String[] fieldNames, String[] values, IRuntimeSession mySession);
     public IVariable createVariable(String varName, IVariableField[] fields, String[] fieldNames, IRuntimeSession mySession);
}
