/*
 * Extends the query parameter with a result-set object name and a list of nested parameters, for a
 * parameter or return value that is an array or table of records; the second constructor delegates
 * with no list.
 */
package com.jaltatia.sce.runtime.connectivity.db;

import java.util.Collections;
import java.util.List;

/**
 * <p>The class contains an array or logical table(uniform list of records) as output parameter or 
 * return value.</p>
 *
 */
public class DbQueryParamResultSet extends DbQueryParam
{
    public DbQueryParamResultSet(String rsObjName, List params, String paramName,
            int paramType, int paramDataType, String variableName)
    {
        super(paramName, paramType, paramDataType, variableName);
        _resultSetObjectName = rsObjName;
        // A null list keeps the default immutable empty list, so getParameters never returns null
        // after construction.
        if (params != null) {
            _parameters = params;
        }
    }
    public DbQueryParamResultSet(String rsObjName, String paramName,
            int paramType, int paramDataType, String variableName)
    {
        this(rsObjName, null, paramName, paramType, paramDataType, variableName);
    }
    public void setResultSetObjectName (String name) {
        _resultSetObjectName = name;
    }
    public String getResultSetObjectName () {
        return _resultSetObjectName;
    }
    /**
     * Unlike the constructor, this stores null as given.
     */
    public void setParameters(List parameters) {
        this._parameters = parameters;
    }
    public List getParameters() {
        return _parameters;
    }
    // private
    private String _resultSetObjectName = "";
    /**
     * Collections.EMPTY_LIST is immutable, so adding to the list returned here throws
     * UnsupportedOperationException.
     */
    private List _parameters = Collections.EMPTY_LIST;
}
