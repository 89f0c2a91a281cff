package com.jaltatia.sce.runtime.variablefactory;

import com.jaltatia.sce.runtime.VDUComplexVariable;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Has the same overloads as VDUCacheVariableFactory but builds VDUComplexVariable. Every call
 * returns a new instance with its arguments passed unchanged.
 */
public class VDUVariableFactory implements IComplexVariableFactory
{

    public String getID()
    {
        // This is a fixed identifier, distinct from "VDU_Cache_Variable_Factory".
        return "VDU_Variable_Factory";
    }

    public IVariable createVariable(String name, String[] fieldNames,
            SCESession session)
    {
        return new VDUComplexVariable(name, fieldNames, session);
    }

    public IVariable createVariable(String name, String[] fieldNames,
            String[] values, SCESession session)
    {
        return new VDUComplexVariable(name, fieldNames, values, session);
    }

    public IVariable createVariable(String name, IVariableField[] fields,
            String[] fieldNames, SCESession session)
    {
        return new VDUComplexVariable(name, fields, fieldNames, session);
    }

}
