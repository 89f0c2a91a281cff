/*
 * Carries one database query parameter as four values: name, type code, data type code and the
 * name of the variable it maps to, all stored as given without checks.
 */
package com.jaltatia.sce.runtime.connectivity.db;

/**
 * The class contains the parameter info of a database query.  
 *
 */
public class DbQueryParam
{
    private String paramName;
    private int paramType;
    private int paramDataType;
    private String variableName;
    
    /**
     * Nothing is validated; null names and any int codes are kept unchanged.
     */
    public DbQueryParam(String paramName, int paramType, int paramDataType, String variableName)
    {
        this.paramName = paramName;
        this.paramType = paramType;
        this.paramDataType = paramDataType;
        this.variableName = variableName;
    }
    
    /**
     * Accessors and mutators are final, so subclasses such as the result-set parameters cannot
     * override them.
     */
    public final int getParamDataType()
    {
        return paramDataType;
    }
    
    public final void setParamDataType(int paramDataType)
    {
        this.paramDataType = paramDataType;
    }
    
    public final String getParamName()
    {
        return paramName;
    }
    
    public final void setParamName(String paramName)
    {
        this.paramName = paramName;
    }
    
    public final int getParamType()
    {
        return paramType;
    }
    
    public final void setParamType(int paramType)
    {
        this.paramType = paramType;
    }
    
    public final String getVariableName()
    {
        return variableName;
    }
    
    public final void setVariableName(String variableName)
    {
        this.variableName = variableName;
    }
    
}
