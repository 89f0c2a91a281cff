/*
 * Builds VDU complex variables from field names, from names with values, or from ready-made
 * fields, and runs initialize on each before handing it back. initialize is package-visible and
 * also serves VDUCacheVariableFactory, since it accepts the cached subclass. Each creation method
 * casts the session to SCESession.
 */
package com.jaltatia.sce.runtime.variablefactory;

import com.jaltatia.sce.runtime.VDUComplexVariable;
import com.jaltatia.sce.runtime.VDUVariableField;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

public class VDUVariableFactory implements IComplexVariableFactory
{

    public String getID()
    {
        return "VDU_Variable_Factory";
    }

    public IVariable createVariable(String name, String[] fieldNames,
            IRuntimeSession session)
    {
        return initialize(new VDUComplexVariable(name, fieldNames, (SCESession) session));
    }

    public IVariable createVariable(String name, String[] fieldNames,
            String[] values, IRuntimeSession session)
    {
        return initialize(new VDUComplexVariable(name, fieldNames, values, (SCESession) session));
    }

    public IVariable createVariable(String name, IVariableField[] fields,
            String[] fieldNames, IRuntimeSession session)
    {
        return initialize(new VDUComplexVariable(name, fields, fieldNames, (SCESession) session));
    }

    /**
     * Runs InitializeValue on each VDU field but the local id: a cached field with no value is
     * marked as not fetched yet, and a given value is written to the VDU.
     */
    static IVariable initialize(VDUComplexVariable variable)
    {
        IVariableField[] fields = variable.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Fields that are not of type VDUVariableField are skipped. The name checked is looked
            // up by the same index i, and only an exact "id" match is excluded.
            if (fields[i] instanceof VDUVariableField && !variable.getFieldNamebyIndex(i).equals("id")) {
                ((VDUVariableField) fields[i]).InitializeValue();
            }
        }
        // The same instance is returned, changed in place.
        return variable;
    }

}
