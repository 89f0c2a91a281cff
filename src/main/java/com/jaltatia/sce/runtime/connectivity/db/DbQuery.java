package com.jaltatia.sce.runtime.connectivity.db;

import com.jaltatia.sce.runtime.ComplexCollection;
import com.jaltatia.sce.runtime.SimpleCollection;
import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.jdbc.Database;
import com.jaltatia.sce.runtime.perf.Performance;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

public class DbQuery implements IExecutable, IDbQueryConstants {

    public static final String NAME_CONTEXT_SEPARATOR = "/";

    protected SCESession mySession;
    // data source name
    protected String dataSourceName;

    private String sqlQuery;
    private String dbObjectName;
    /**
     * Insertion order sets placeholder indexes for operations 1, 3 and 4 and column ordinals for
     * results. Putting an existing name replaces the value but keeps its original position.
     */
    private LinkedHashMap<String, DbQueryParam> parameters;
    /**
     * These are bound after the values for operation 1, and alone for operations 0 and 2.
     * Duplicates are kept.
     */
    private ArrayList<DbQueryParam> whereParameters;
    // SQL verb
    private int operation;
    // type of return value from store proc
    private int returnType;

    private IVariable[] iVariables;

    /**
     * Used as a set of the variables touched in the current row, so each complex variable's
     * collection is appended once per row.
     */
    private HashMap<IVariable, IVariable> varMap = new HashMap<IVariable, IVariable>();

    private List<String> ParamNamesByOrdinal;

    /**
     * When set, execute connects directly instead of looking up a JNDI datasource, and no
     * credentials init parameter is read.
     */
    private Database.ConnectionProperties connProperties;

    // the last execution error of executeSQL, the cause when every failover fails too
    private Exception executionError;

    public DbQuery(SCESession session) {
        mySession = session;
        // in the order added
        parameters = new LinkedHashMap<String, DbQueryParam>();
        whereParameters = new ArrayList<DbQueryParam>();
    }

    /**
     * execute a db command
     */
    public void execute() {
        if (mySession.isDDTraceEnabled()) {
            mySession.getTraceOutput().writeln(1, "Executing DB statement : [" + getSQLQuery() + "]");
        }

        Database database = null;
        DBParam param = null;

        try {
            if (connProperties != null) {
                // With custom properties the database comes back already open and param stays
                // null, so executeSQL does not open it again.
                database = Database.open(connProperties);
                if (mySession.isDDTraceEnabled()) {
                    mySession.getTraceOutput().writeln(1, "Using custom connection: [" + connProperties.getDriver() + "|" + connProperties.getUrl() + "]");
                }
            } else {
                // Use JNDI datasource
                database = new Database(getDataSourceName());
                // Read the user and password configured for the datasource
                String paramName = DBParam.getParamName(getUnQualifiedJNDIName(getDataSourceName()));
                // The credentials init parameter is keyed from the last segment of the JNDI name.
                String data = mySession.getServlet().getServletContext().getInitParameter(paramName);
                if (data == null) {
                    mySession.throwRTException("Error getting datasource information. Check to see that a datasource has been configured");
                }
                param = new DBParam(data);
            }
        } catch (NamingException e) {
            mySession.throwRTException("Naming Error on Database execution:", e);
        } catch (ClassNotFoundException e) {
            mySession.throwRTException("Problem opening database connection via custom connection string:" + e);
        } catch (SQLException e) {
            mySession.throwRTException("Problem opening database connection via custom connection string:" + e);
        }

        // A false result leads here when execution failed and failover is configured.
        if (!executeSQL(database, param)) {
            Exception cause = executionError;
            // Error encountered in execution. Check for datasource failover.
            String paramName = DBFailover.getParamName(getUnQualifiedJNDIName(getDataSourceName()));
            String paramValue = mySession.getServlet().getServletContext().getInitParameter(paramName);
            if ((paramValue != null) && !paramValue.equals("")) {
                DBFailover dbFailoverDataSources = new DBFailover(paramValue);
                boolean success = false;
                while (dbFailoverDataSources.hasNext()) {
                    try {
                        String dataSourceName = dbFailoverDataSources.next();
                        if (mySession.isDDTraceEnabled()) {
                            mySession.getTraceOutput().writeln(1, "Execution fails over to data source - " + dataSourceName);
                        }
                        // Failover entries are bare names and are prefixed with "jdbc/" here, so
                        // "Backup" is looked up as "jdbc/Backup" and its credentials under
                        // "Backup".
                        database = new Database("jdbc/" + dataSourceName);
                        paramName = DBParam.getParamName(dataSourceName);
                        String data = mySession.getServlet().getServletContext().getInitParameter(paramName);
                        if (data == null) {
                            mySession.throwRTException("Error getting datasource information. Check to see that a datasource has been configured");
                        }
                        param = new DBParam(data);
                    } catch (NamingException e) {
                        mySession.throwRTException("Naming Error on Database execution:", e);
                    }
                    // Sources are tried in list order and the first success stops the loop. Each
                    // attempt opens and closes its own connection inside executeSQL.
                    if (executeSQL(database, param)) {
                        success = true;
                        break;
                    }
                }
                //if execution didnt succeed putup exception
                if(success == false){
                    mySession.throwRTException("Database exceution failed. Failovers attempted.", cause);
                }
            }else{
                //database excution failed
                mySession.throwRTException("Database exceution failed. No failover configured.");
            }
        }
    }

    /**
     * This method can be used to execute a dbquery as part of a transaction.
     * 
     * @param database
     * @throws SQLException
     */
    public void execute(Database database) throws SQLException {
        // Does not open, close, commit or fail over. The caller owns the connection and the
        // transaction.
        PreparedStatement statement = null;

        // Get the type of query we will be executing
        statement = getStatement(database);
        try {
            // Set the paramters and their values
            setStatementParameters(statement);

            if (mySession.isDDTraceEnabled()) {
                mySession.getTraceOutput().writeln(1, "Executing DB statement : [" + sqlQuery + "]");
            }

            executeStatement(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Returns true on success. Returns false when execution fails with failover configured, not
     * when closing fails. With no failover configured, an execution error goes straight to
     * throwRTException, so the original exception is reported. The connection is always closed
     * here, including one opened from custom connection properties.
     */
    private boolean executeSQL(Database database, DBParam param) {
        boolean success = true;
        long start = System.currentTimeMillis();
        PreparedStatement statement = null;

        try {
            if (param != null) {
                String user = param.getUser();
                String password = param.getPassword();
                // open without credentials when no user is configured
                if (user.length() > 0) {
                    database.open(user, password);
                } else {
                    database.open();
                }
            }

            // Get the type of query we will be executing
            statement = getStatement(database);

            // Set the paramters and their values
            setStatementParameters(statement);
            // Execute the prepared query
            executeStatement(statement);

        } catch (Exception e) {
            // Error encountered in execution. Check for datasource failover; a custom connection
            // without a data source name has none.
            String paramValue = null;
            if (getDataSourceName() != null) {
                String paramName = DBFailover.getParamName(getUnQualifiedJNDIName(getDataSourceName()));
                paramValue = mySession.getServlet().getServletContext().getInitParameter(paramName);
            }
            if ((paramValue == null) || paramValue.equals("")) { // No failover specified
                mySession.throwRTException(e);
            }
            if (mySession.isDDTraceEnabled()) {
                mySession.getTraceOutput().writeln(4, "Error executing sql. Exception : " + e);
            }
            executionError = e;
            success = false;
        } finally {
            long stop = System.currentTimeMillis();
            // Elapsed time is recorded whether or not the call succeeded, and it includes the time
            // spent opening the connection.
            Performance.update(Performance.DBOP, stop - start, mySession.getServlet().getServletName());
            try {
                if (statement != null)
                    statement.close();
                if (database != null)
                    database.close();
            } catch (SQLException sqle) {
                if (mySession.isDDTraceEnabled()) {
                    mySession.getTraceOutput().writeln(4, "Error closing database connection. Exception : " + sqle);
                }
            }
        }
        return success;
    }

    /**
     * Takes the text after the last "/", e.g. "java:comp/env/jdbc/Orders" gives "Orders". A name
     * without "/" is returned unchanged, and a null name throws NullPointerException.
     */
    public static String getUnQualifiedJNDIName(String name) {
        int index = name.lastIndexOf(NAME_CONTEXT_SEPARATOR);
        if (index != -1) {
            return name.substring(index + 1);
        }
        return name;
    }

    /*
     * Gets the prepared statement that will be used to query the DB
     */
    private PreparedStatement getStatement(Database database) throws SQLException {
        PreparedStatement statement = null;
        switch (operation) {
        case OPERATION_SELECT: // select
            // Inside an open transaction this statement's copy gets " FOR UPDATE" appended; the
            // stored query text stays as it is. Otherwise case 0 falls through to prepare it like
            // operations 1 to 3.
            if (database.isTransactionOpen() && database.getMetaData().supportsSelectForUpdate()) {
                statement = database.getPreparedStatement(getSQLQuery() + " FOR UPDATE");
                break;
            }
        case OPERATION_UPDATE:
        case OPERATION_DELETE:
        case OPERATION_INSERT:
            statement = database.getPreparedStatement(getSQLQuery());
            break;
        case OPERATION_CALL: // call
            statement = database.getCallableStatement(getSQLQuery());
            break;
        }
        return statement;
    }

    /*
     * Executes the database call
     */
    private void executeStatement(PreparedStatement statement) throws SQLException {

        ResultSet rs = null;
        int rowsAffected = 0;

        // Create the collections for the variables that receive the results
        initVariables();
        try {
            switch (operation) {
            case OPERATION_SELECT: // select
                rs = statement.executeQuery();
                setVariableValuesFromSelect(rs);
                break;
            case OPERATION_UPDATE:
            case OPERATION_DELETE:
            case OPERATION_INSERT:
                rowsAffected = statement.executeUpdate();
                if (mySession.isDDTraceEnabled()) {
                    mySession.getTraceOutput().writeln(1, "Rows affected : [" + rowsAffected + "]");
                }
                break;
            case OPERATION_CALL: // call
                CallableStatement callable = (CallableStatement) statement;

                // A true result means the first result is a ResultSet; false means it is an update
                // count or there are no results.
                boolean results = callable.execute();
                rowsAffected = 0;

                // Loop through all results form call. JDBC allows for the possibility
                // that more than one resultset may be returned
                do {
                    // A true value indicates that we have a resultset. Otherwise
                    // there is an update count
                    if (results) {
                        rs = statement.getResultSet();
                        setVariableValuesFromResultSet(rs);
                    } else {
                        rowsAffected = statement.getUpdateCount();
                        // The count is passed on even when it is -1, which JDBC uses for "no more
                        // results". Only the trace is limited to non-negative counts.
                        setReturnValue(rowsAffected);
                        if (rowsAffected >= 0) {
                            if (mySession.isDDTraceEnabled()) {
                                mySession.getTraceOutput().writeln(1, "Rows affected : [" + rowsAffected + "]");
                            }
                        }
                    }
                    // Next result may be another resultset or update count; an update count of -1
                    // with no result set means there are no more results
                    results = statement.getMoreResults();
                } while (results || statement.getUpdateCount() != -1);

                // Retrieved the results of all resultsets. Now can retrieve any output parametrs
                // from the call
                setVariableValuesFromCallOutParameters(callable);
                break;
            }

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    mySession.throwRTException("SQL Error closing result set:", e);
                }
            }
        }

        // All collections processed, reset so they are reading for next call/query request
        resetVariableCollections();

    }

    /*
     * Sets the paramters in the prepared statement
     */
    private void setStatementParameters(PreparedStatement statement) throws SQLException {
        // Placeholders are numbered from 1 in list and map order. For operation 1, two values and
        // one where parameter bind to 1, 2 and 3.
        int index = 1;

        switch (operation) {
        case OPERATION_SELECT: // setting the where clause parameters in the sql statement
            index = 1;
            for (Iterator<DbQueryParam> iterator = whereParameters.iterator(); iterator.hasNext();) {
                DbQueryParam parameter = iterator.next();
                setSQLParameter(statement, parameter, index++);
            }
            break;
        case OPERATION_UPDATE: // set value replacement and then set the where clause
            // setting the values to be updated in the sql statement
            index = 1;
            for (Iterator<DbQueryParam> iterator = parameters.values().iterator(); iterator.hasNext();) {
                DbQueryParam parameter = iterator.next();
                setSQLParameter(statement, parameter, index++);
            }

            // setting the where clause parameters in the sql statement
            // update will go ahead and continue indexing from where values were set
            for (Iterator<DbQueryParam> iterator = whereParameters.iterator(); iterator.hasNext();) {
                DbQueryParam parameter = iterator.next();
                setSQLParameter(statement, parameter, index++);
            }

            break;
        case OPERATION_DELETE: // setting the where clause parameters in the sql statement
            index = 1;
            for (Iterator<DbQueryParam> iterator = whereParameters.iterator(); iterator.hasNext();) {
                DbQueryParam parameter = iterator.next();
                setSQLParameter(statement, parameter, index++);
            }
            break;
        case OPERATION_INSERT: // setting the insert values parameters in the sql statement
            index = 1;
            for (Iterator<DbQueryParam> iterator = parameters.values().iterator(); iterator.hasNext();) {
                DbQueryParam parameter = iterator.next();
                setSQLParameter(statement, parameter, index++);
            }
            break;
        case OPERATION_CALL: // call
            // Indexes are 1-based and advance for every parameter except DbQueryReturnResultSet.
            // Those describe columns of returned result sets rather than placeholders, so they
            // take no index.
            index = 1; // Use indexed params instead of named
            
            for (Iterator<DbQueryParam> iterator = parameters.values().iterator(); iterator.hasNext();) {
                DbQueryParam parameter = iterator.next();
                if (parameter instanceof DbQueryReturnResultSet) {
                    continue;
                }
                // Type 1 is input only, type 2 is bound and also registered as output, and types
                // 3, 4 and 5 are registered as output only.
                switch (parameter.getParamType()) {
                case 1: // In param
                    setSQLParameter(statement, parameter, index);
                    break;
                case 2: // In Out param
                    setSQLParameter(statement, parameter, index);
                    ((CallableStatement) statement).registerOutParameter(index, parameter.getParamDataType());
                    break;
                case 3:
                case 5:
                    ((CallableStatement) statement).registerOutParameter(index, parameter.getParamDataType());
                    break;
                case 4:
                    ((CallableStatement) statement).registerOutParameter(index, parameter.getParamDataType());
                    break;
                }
                index++;
            }
            break;

        }
    }

    /*
     * Sets a particular parameter in the prepared statement
     */
    private void setSQLParameter(PreparedStatement statement, DbQueryParam parameter, int index) {
        VariableName varName = new VariableName(parameter.getVariableName());
        IVariableField var = mySession.getVariableField(varName);
        try {
            //check is this parameter evaluates to null and set it accordingly
            if(var.getStringValue().equals("__DD_NULL")){
                statement.setNull(index, parameter.getParamDataType());
                return;
            }
            //convert empty parameters to null - this affects only SQL parameters other than SQL CHAR, VARCHAR and LONGVARCHAR
            if( parameter.getParamDataType()!=Types.CHAR &&
                parameter.getParamDataType()!=Types.VARCHAR &&
                parameter.getParamDataType()!=Types.LONGVARCHAR &&
                "".equals(var.getStringValue())){
                    statement.setNull(index, parameter.getParamDataType());
                    return;
                }
            // Types not listed here bind nothing, leaving the placeholder unset.
            switch (parameter.getParamDataType()) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                statement.setString(index, var.getStringValue());
                break;
            case Types.INTEGER:
                statement.setInt(index, var.getIntValue());
                break;
            case Types.REAL:
                statement.setFloat(index, var.getFloatValue());
                break;
            case Types.SMALLINT:
                statement.setShort(index, var.getShortValue());
                break;
            case Types.BOOLEAN:
            case Types.BIT:
                statement.setBoolean(index, var.getBooleanValue());
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                // The decimal separator comes from the default locale. With ',' as separator,
                // "12,5" is parsed to 12.5 and bound as BigDecimal 12.5. The value passes through
                // a double, so digits beyond double precision are lost. Without a separator,
                // control falls through to the BIGINT case and "125" is bound as long 125.
                char decimalSign = new DecimalFormatSymbols().getDecimalSeparator();
                // check if the variable value contains a decimal separator
                if (var.getStringValue().indexOf(decimalSign) > -1) {
                    double value = 0;
                    try {
                        value = NumberFormat.getInstance().parse(var.getStringValue()).doubleValue();
                    } catch (ParseException ex) {
                        mySession.throwRTException("Problem converting numeric variable value - " + var.getStringValue());
                    }
                    BigDecimal bigDecimal = BigDecimal.valueOf(value);

                    statement.setBigDecimal(index, bigDecimal);
                    break;
                }
            // This is also the fall-through target for DECIMAL and NUMERIC values that contain no
            // decimal separator.
            case Types.BIGINT:
                statement.setLong(index, var.getLongValue());
                break;
            case Types.DOUBLE:
            case Types.FLOAT:
                statement.setDouble(index, var.getDoubleValue());
                break;
            case Types.TIMESTAMP:
            case Types.DATE:
                Object dateValue = var.getObjectValue();
                Timestamp timeStamp = null;
                // A Date object is used directly. A string is tried in three formats, in this
                // order: the locale's short date and time, the locale's short date, then
                // Timestamp.valueOf ("yyyy-mm-dd hh:mm:ss[.f]"). DATE is bound as a Timestamp too,
                // so any time part is kept.
                if (dateValue instanceof Date) {
                    timeStamp = new Timestamp(((Date) dateValue).getTime());
                } else {
                    String dateStrValue = var.getStringValue();
                    try {
                        DateFormat dtf = DateFormat.getInstance();
                        timeStamp = new Timestamp(dtf.parse(dateStrValue).getTime());
                    } catch (Exception ex) { // parsing failed, try to parse using the short date format
                        try {
                            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
                            timeStamp = new Timestamp(df.parse(dateStrValue).getTime());

                        } catch (Exception ex1) { // parsing failed, try to parse using the SQL format
                            try {
                                timeStamp = Timestamp.valueOf(dateStrValue);
                            } catch (Exception ex2) {
                                // This SQLException is caught below and passed to throwRTException
                                // with all three parse errors attached.
                                throw new SQLException("The expected date/time value must be either in the short format of your locale"
                                        + " (i.e mm/dd/yyy or mm/dd/yyyy hh:mm tt for the US region) or in SQL date format"
                                        + " (i.e yyyy-mm-dd hh:mm:ss tt)." + " (" + ex + "\n" + ex1 + "\n" + ex2 + ")");
                            }
                        }
                    }
                }
                statement.setTimestamp(index, timeStamp);
                break;
            case Types.TIME:
                Time time = null;
                Object timeValue = var.getObjectValue();
                if (timeValue instanceof Date) {
                    time = new Time(((Date) timeValue).getTime());
                } else {
                    // Time.valueOf accepts only "hh:mm:ss". Any other text throws
                    // IllegalArgumentException, which the SQLException handler below does not
                    // catch.
                    time = Time.valueOf(var.getStringValue());
                }
                statement.setTime(index, time);
                break;
            case Types.TINYINT:
                statement.setByte(index, var.getByteValue());
                break;
            }

        } catch (SQLException sqle) {
            mySession.throwRTException("Error Setting statement parameter", sqle);
        }
    }

    /**
     * Column i feeds iVariables[i - 1], so the select list must follow parameter order and have no
     * more columns than slots. A NULL column becomes "" here, unlike out parameters.
     */
    private void setVariableValuesFromSelect(ResultSet rs) throws SQLException {
        int index = 0;
        ICollection collection = null;
        ResultSetMetaData rsmd = rs.getMetaData();
        int numColumns = rsmd.getColumnCount();
        int rowsAffected = 0;
        // Loop through all rows in the result set
        while (rs.next()) { // next row
            rowsAffected++;
            //We need to handle 'append' for complex variables. 
            //This map keeps a list of complex variables and their collections
            //which will be appended after the entire row is processed.
            HashMap<String, ICollection> complexVarToUpdate = new HashMap<String, ICollection>();
            // Row is broken down into columns which relate to the variable collections defined
            // in order
            for (index = 1; index <= numColumns; index++) {
                // Retrieve the value of the current column for this row
                Object value = rs.getObject(index);
                String valueStr = value != null ? value.toString() : "";
                IVariable var = iVariables[index - 1];
                collection = var.getCollection();
                if (var.isSimpleVariable()) { // is simple var, add value to collection
                    ((SimpleCollection) collection).append(valueStr.toString());
                } else { // is a complex variable
                    String colName = rsmd.getColumnLabel(index);
                    // if the ResultSetMetaData has no column label, the parameter order by ordinal is used.
                    if (colName == null || "".equals(colName)) {
                        colName = ParamNamesByOrdinal.get(index - 1);
                    }
                    // The lookup uses the exact, case-sensitive parameter name taken from the
                    // column label or the ordinal list.
                    DbQueryParam parameter = parameters.get(colName);
                    VariableName varName = new VariableName(parameter.getVariableName());
                    //Set the column value to the the associated field and append will be called in a batch
                    var.getComplexVariable().getField(varName.getFieldName()).setValue(valueStr.toString());
                    // Only the first collection per variable name is kept, so several fields of
                    // one complex variable still produce a single row.
                    if(complexVarToUpdate.get(var.getName()) == null){
                        complexVarToUpdate.put(var.getName(),collection);
                    }
                }
            }
            //for all complex variables, append the new row
            for (Map.Entry<String,ICollection> entry : complexVarToUpdate.entrySet()) {
                collection =  entry.getValue();  
                ((ComplexCollection) collection).append();
            }
        }
    
        // trace the number of rows read
        if (mySession.isDDTraceEnabled()) {
            mySession.getTraceOutput().writeln(1, "Rows affected : [" + rowsAffected + "]");
        }

    }

    private void setVariableValuesFromCallOutParameters(CallableStatement statement) throws SQLException {
        String valueStr;
        int index = 1;
        ResultSet rs;
        Object value;
        DbQueryParamResultSet resultSetParam;
        IVariable var;
        DbQueryParam parm;
        VariableName varName;
        for (Iterator<DbQueryParam> itr = parameters.values().iterator(); itr.hasNext();) {
            DbQueryParam parameter = itr.next();
            // Returned result sets took no placeholder when binding, so they take no index here
            if (parameter instanceof DbQueryReturnResultSet) {
                continue;
            }
            if (parameter instanceof DbQueryParamResultSet) {
                resultSetParam = (DbQueryParamResultSet) parameter;
                // A result-set out parameter is read row by row, matching columns to nested
                // parameters by name.
                rs = (ResultSet) statement.getObject(index);
                while (rs.next()) {
                    // The set of touched variables is cleared per row, so each complex variable is
                    // appended once for that row.
                    varMap.clear();
                    List varParams = resultSetParam.getParameters();
                    for (int i = 0; i < varParams.size(); i++) {
                        parm = (DbQueryParam) varParams.get(i);
                        varName = new VariableName(parm.getVariableName());
                        var = mySession.getVariable(varName.getVarName());
                        value = rs.getObject(parm.getParamName());
                        valueStr = value != null ? value.toString() : ""; //$NON-NLS-1$
                        setVarValue(valueStr, varName);
                        varMap.put(var, var);
                    }
                    for (Iterator<IVariable> mapItr = varMap.values().iterator(); mapItr.hasNext();) {
                        IVariable varItem = mapItr.next();
                        if (varItem.isComplexVariable()) {
                            ((ComplexCollection) varItem.getCollection()).append();
                        }
                    }
                }
                if (rs != null) {
                    rs.close();
                }
            } else {
                // Only types 2, 4 and 5 are read back. Types 1 and 3 are skipped, but the index
                // still advances for them.
                if (parameter.getParamType() == 4 ||
                	parameter.getParamType() == 2 ||
                    parameter.getParamType() == 5) {
                    varName = new VariableName(parameter.getVariableName());
                    var = mySession.getVariable(varName.getVarName());
                    value = statement.getObject(index);
                    // A NULL out value is stored as "__DD_NULL", so binding the variable again
                    // later yields SQL NULL.
                    valueStr = value != null ? value.toString() : "__DD_NULL"; //$NON-NLS-1$
                    if (var.isSimpleVariable()) {
                        var.getSimpleVariable().setValue(valueStr);
                    } else {
                        var.getComplexVariable().getField(varName.getFieldName()).setValue(valueStr);
                    }
                }
            }
            index++;
        }
    }

    /*
     * Sets appropriate variabels return value from a callable statement
     */
    private void setReturnValue(int value) {
        // Only the first type 5 parameter receives the value. For a complex variable, every call
        // adds a new row.
        for (Iterator<DbQueryParam> itr = parameters.values().iterator(); itr.hasNext();) {
            DbQueryParam parameter = itr.next();
            // Statement has a return parameter associated
            if (parameter.getParamType() == 5) {
                VariableName varName = new VariableName(parameter.getVariableName());
                mySession.getVariable(varName.getVarName());
                appendVarValue(String.valueOf(value), varName);
                // There will be only one parameter associated to the return
                break;
            }
        }

    }

    /*
     * Sets the variable values from result set
     */
    private void setVariableValuesFromResultSet(ResultSet rs) throws SQLException {
        String valueStr;
        java.util.Iterator<DbQueryParam> itr;
        DbQueryParam parameter;
        rs.getMetaData();
        Object value = null;
        IVariable var;
        VariableName varName;
        int rowsAffected = 0;
        // Loop through all rows in the result set
        while (rs.next()) { // next row

            rowsAffected++;
            varMap.clear();
            // Row is broken down into columns which relate to the variable collections defined
            // in order
            for (itr = parameters.values().iterator(); itr.hasNext();) {
                parameter = itr.next();
                if (parameter instanceof DbQueryReturnResultSet) {
                    varName = new VariableName(parameter.getVariableName());
                    var = mySession.getVariable(varName.getVarName());
                    value = rs.getObject(parameter.getParamName());
                    valueStr = value != null ? value.toString() : ""; //$NON-NLS-1$
                    setVarValue(valueStr, varName);
                    varMap.put(var, var);
                }
            }
            for (Iterator<IVariable> mapItr = varMap.values().iterator(); mapItr.hasNext();) {
                IVariable varItem = mapItr.next();
                if (varItem.isComplexVariable()) {
                    ((ComplexCollection) varItem.getCollection()).append();
                }
            }
        }

        if (mySession.isDDTraceEnabled()) {
            mySession.getTraceOutput().writeln(1, "Rows affected : [" + rowsAffected + "]");
        }
    }

    /*
     * Sets the value of the appropriate variable to the passed in value
     */
    private void setVarValue(String value, VariableName varName) {
        // Simple variables get one value appended per row. For complex variables only the field is
        // set, and the caller appends the row once all fields are filled.
        if (value == null){
            return;
        }
        IVariable var = mySession.getVariable(varName.getVarName());
        if (var.isSimpleVariable()) {
            ((SimpleCollection) var.getCollection()).append(value.toString());
        } else {
            var.getComplexVariable().getField(varName.getFieldName()).setValue(value.toString());
        }
    }

    /*
     * Appends the passed in value to the value of the appropriate variable
     */
    private void appendVarValue(String value, VariableName varName) {
        if (value == null){
            return;
        }
        // Unlike setVarValue, a complex variable's row is appended immediately.
        IVariable var = mySession.getVariable(varName.getVarName());
        if (var.isSimpleVariable()) {
            ((SimpleCollection) var.getCollection()).append(value.toString());
        } else {
            var.getComplexVariable().getField(varName.getFieldName()).setValue(value.toString());
            ((ComplexCollection) var.getCollection()).append();
        }
    }

    /*
     * Initliazations
     */
    private void initVariables() {
        int index = 0;
        // No variable collections are created for these operations
        if (operation == OPERATION_INSERT || operation == OPERATION_UPDATE) {
            return;
        }

        // Sized from every parameter, counting each nested result-set field. Type 1 parameters are
        // counted but never filled, so trailing slots may stay null. One result-set parameter with
        // three fields plus one out parameter gives four slots, but only two ordinal names.
        iVariables = new IVariable[getNumParams(parameters.values())];
        // If a driver has no column name for a resultSet, use the parameter order by ordinal
        ParamNamesByOrdinal = new ArrayList<String>();
        for (Iterator<DbQueryParam> iterator = parameters.values().iterator(); iterator.hasNext();) {
            DbQueryParam parameter = iterator.next();

            if (parameter.getParamType() == 1) {
                continue;
            }

            // One name is stored per non-input parameter, in map order. It is used only when the
            // driver reports an empty column name.
            ParamNamesByOrdinal.add(parameter.getParamName());

            if (parameter instanceof DbQueryParamResultSet) {
                for (Iterator itr = ((DbQueryParamResultSet) parameter).getParameters().iterator(); itr.hasNext();) {
                    DbQueryParam param = (DbQueryParam) itr.next();
                    iVariables[index++] = createCollectionForVariable(param.getVariableName());
                }
            } else {
                iVariables[index++] = createCollectionForVariable(parameter.getVariableName());
            }

        }
    }

    /*
     * Gets the number of parameters in dbQuery, counting each parameter of a result set parameter.
     */
    private int getNumParams(Collection<DbQueryParam> parameters) {
        int num = 0;
        for (Iterator<DbQueryParam> itr = parameters.iterator(); itr.hasNext();) {
            Object parameter = itr.next();

            if (parameter instanceof DbQueryParamResultSet) {
                for (Iterator itr2 = ((DbQueryParamResultSet) parameter).getParameters().iterator(); itr2.hasNext();) {
                    // add a param for each associated with the result set
                    itr2.next();
                    num++;
                }
            } else {
                num++;
            }
        }
        return num;
    }

    /*
     * Create and return collection for the specified variable.
     */
    private IVariable createCollectionForVariable(String name) {
        ICollection collection = null;
        IVariable var;
        IVariableField varField;
        IComplexVariable complexVar;
        VariableName varName = new VariableName(name);
        var = mySession.getVariable(varName.getVarName());

        // A missing session variable stops the query.
        if (var == null) {
            if (mySession.isDDTraceEnabled()) {
                mySession.getTraceOutput().writeln(4, "Variable does not exist in session: " + name);
                mySession
                        .getTraceOutput()
                        .writeln(
                                4,
                                "Unable to execute query.  Project seems to be in an unstable state--try regenerating/deploying the project to ensure all project resources are in sync.");
            }
            mySession.throwRTException("Error: variable " + varName.getVarName() + " does not exist in the session.  " + "Unable to perform database query.");
        }
        if (var.isSimpleVariable()) {
            varField = var.getSimpleVariable();
            // The new collection replaces any previous one on the variable.
            collection = new SimpleCollection(varField, name);
            var.setCollection(collection);
        } else {
            complexVar = var.getComplexVariable();
            collection = new ComplexCollection(complexVar, name);
            var.setCollection(collection);
        }
        return var;
    }

    /*
     * Resets all the variable collections used in a query.
     */
    private void resetVariableCollections() {
        ICollection collection;
        if (iVariables == null) {
            return;
        }
        for (int index = 0; index < iVariables.length; index++) {
            if (iVariables[index] != null) {
                collection = iVariables[index].getCollection();
                collection.reset();
                // Empty collections are left reset and are not advanced.
                if (collection.size() > 0) {
                    collection.next(); // move collection to start.
                }
            }
        }
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public final void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public final SCESession getMySession() {
        return mySession;
    }

    public final void setMySession(SCESession mySession) {
        this.mySession = mySession;
    }

    public List<DbQueryParam> getParameters() {
        // Returns a copy, so changes to the list do not reach this query.
        return new ArrayList<DbQueryParam>(parameters.values());
    }

    /**
     * Replaces all parameters. A repeated name keeps its first position and takes the later
     * parameter.
     */
    public final void setParameters(List params) {
        parameters.clear();
        for (Iterator itr = params.iterator(); itr.hasNext();) {
            DbQueryParam param = (DbQueryParam) itr.next();
            parameters.put(param.getParamName(), param);
        }
    }

    /**
     * Adds a parameter, keyed by its parameter name
     */
    public final void addParameter(DbQueryParam param) {
        parameters.put(param.getParamName(), param);
    }

    /**
     * Adds a where clause parameter
     */
    public final void addWhereParameter(DbQueryParam parameter) {
        whereParameters.add(parameter);
    }

    public final ArrayList<DbQueryParam> getWhereParameters() {
        // Returns the live list, so changes affect later binding.
        return whereParameters;
    }

    public String getSQLQuery() {
        return sqlQuery;
    }

    public final void setSQLQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    /**
     * Store procedure name
     * 
     * @return
     */
    public String getDbObjectName() {
        return dbObjectName;
    }

    /**
     * Set store procedure name
     * 
     * @param dbObjectName
     */
    public final void setDbObjectName(String dbObjectName) {
        this.dbObjectName = dbObjectName;
    }

    /**
     * db action
     * 
     * @return
     */
    public int getOperation() {
        return operation;
    }

    public final void setOperation(int operation) {
        this.operation = operation;
    }

    public int getReturnType() {
        return returnType;
    }

    public final void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    /**
     * Creating these properties makes execute use a direct connection from then on.
     */
    protected Database.ConnectionProperties newConnectionProperties(){
      connProperties = new Database.ConnectionProperties();
      return connProperties;
    }
}
