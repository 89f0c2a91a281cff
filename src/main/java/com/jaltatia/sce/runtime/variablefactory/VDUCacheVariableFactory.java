/*
 * Builds cached VDU complex variables for each of the three field shapes. Each one is passed
 * through VDUVariableFactory.initialize before it is returned, so its fields get InitializeValue
 * just as plain VDU variables do. The session is cast to SCESession, so any other IRuntimeSession
 * type fails with a ClassCastException.
 */
package com.jaltatia.sce.runtime.variablefactory;

import com.jaltatia.sce.runtime.VDUCachedComplexVariable;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

public class VDUCacheVariableFactory implements IComplexVariableFactory
{
    public String getID()
    {
        // A fixed key that identifies this factory and differs from VDU_Variable_Factory.
        return "VDU_Cache_Variable_Factory";
    }

    public com.jaltatia.sce.runtimecommon.IVariable createVariable(final String name,
        final String[] fieldNames, final IRuntimeSession session)
    {
        return VDUVariableFactory.initialize(new VDUCachedComplexVariable(name, fieldNames, (SCESession) session));
    }

    public com.jaltatia.sce.runtimecommon.IVariable createVariable(final String name,
        final String[] fieldNames, final String[] values, final IRuntimeSession session)
    {
        return VDUVariableFactory.initialize(new VDUCachedComplexVariable(name, fieldNames, values, (SCESession) session));
    }

    public com.jaltatia.sce.runtimecommon.IVariable createVariable(final String name,
        final IVariableField[] fields, final String[] fieldNames, final IRuntimeSession session)
    {
        return VDUVariableFactory.initialize(new VDUCachedComplexVariable(name, fields, fieldNames, (SCESession) session));
    }

}
