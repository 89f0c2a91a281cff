package com.jaltatia.sce.runtime.connectivity.db;

/**
 * <p>The class contains an array or logical table(uniform list of records) as output parameter or 
 * return value.</p>
 */
public class DbQueryReturnResultSet extends DbQueryParam
{
    /**
     * Adds no state. Only the subtype marks this parameter as a returned result set.
     */
    public DbQueryReturnResultSet(String paramName, int paramType, int paramDataType, String variableName)
    {
        super (paramName, paramType, paramDataType, variableName);
    }
}
