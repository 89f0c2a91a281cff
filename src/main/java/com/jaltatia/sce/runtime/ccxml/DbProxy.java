package com.jaltatia.sce.runtime.ccxml;

import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtime.connectivity.db.DBParam;
import com.jaltatia.sce.runtime.connectivity.db.DbQuery;
import com.jaltatia.sce.runtime.connectivity.db.DbQueryParam;
import com.jaltatia.sce.runtime.connectivity.db.DbQueryParamResultSet;
import com.jaltatia.sce.runtime.connectivity.db.IDbQueryConstants;
import com.jaltatia.sce.runtime.jdbc.Database;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the servlet that is invoked from the client when
 * a ccxml script is running in the client
 */
public class DbProxy extends BaseProxy implements IDbQueryConstants{
    private static final long serialVersionUID = 1L;
    
    /**
     * Add a new out client side variable
     * @param name is the variable name
     * @param mySession is the session object 
     */
    private void createSimpleVariable(String name, SCESession mySession, String value) {
        IVariable variable = null;
        variable = SimpleVariable.createSimpleVariable(name, "", null, mySession, false, false);
        mySession.putVariable(variable);
        variable.getSimpleVariable().setValue(value);        
    }
    
    /**
     * output the variable retrieved from the server to the browser
     * @param param the parameter containing the variable name
     * @param mySession the current session
     * @param output the output stream
     */
    private void outputVariable(DbQueryParam param, SCESession mySession, PrintWriter output) {
        String varName = param.getVariableName();
        if (varName.length() == 0){
            varName = param.getParamName();
            param.setVariableName(varName);            
        }
        IVariable var = mySession.getVariable(varName);
        if (var.isCollection() && param.getParamType() != 4 && 
                param.getParamType() != 2 &&
                param.getParamType() != 5) {
            ICollection collection = var.getCollection();
            collection.reset();
            IVariableField field = var.getSimpleVariable();
            int i = 0;
            // have it create an array for you on the client side    
            output.println(varName + "= new Array();\n");
            while (collection.hasMore()) {
                collection.next();
                output.println(varName + "[" + i + "] = \"" +
                        field.getStringValue() + "\";");
                i++;
            } // while
        } else {
            IVariableField field = mySession.getVariableField(varName);
            output.println(varName + " = \"" + field.getStringValue() + "\";");
        }        
    }

		@Override
    protected void requestHandler(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        String classname = request.getParameter("classname");
        /**
         * Store the class instance in the session
         */
        SCESession mySession = SCESession.getSession(request, response, this, "___ccaccess");

        // Create new frame for session.
        // Server-side executable content uses this frame.
		mySession.pushFrame();
        
        Database database = null;
        try {
			// Use reflection to create the db query object
			Class opClass = Class.forName(classname);
			Constructor constructor = opClass.getConstructor(new Class[] {SCESession.class});
			DbQuery query = (DbQuery)constructor.newInstance(new Object[]{mySession});
        	
        	// Walk the parameters and get the values from the client
        	for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {
        		String name = (String)names.nextElement();
        		if (name.equals("classname")) {
        			// ignore this one
        			continue;
        		}
	            IVariable variable = null;
	            variable = SimpleVariable.createSimpleVariable(name, "", null, mySession, false, false);
	            mySession.putVariable(variable);
	            
	            // convert it - this is because when a dictionary or JSON object is passed, you get the things
	            // in encoded form on the server side - decode them now
	            String value = convertString(request.getParameter(name), mySession);
	            variable.getSimpleVariable().setValue(value);
        	}

            // when we get the parameters we update the query parameters with the variable name
            List<DbQueryParam> outparams = query.getParameters();
            // before execute the query we should create the variable in sce session
            // so later they can be added in client side for the result
            for (DbQueryParam parameter : outparams) {
                String name = parameter.getVariableName();
                if (name.length() == 0){
                    name = parameter.getParamName();
                    parameter.setVariableName(name);
                }
                switch (query.getOperation()) {
                case OPERATION_SELECT:
                    createSimpleVariable(name, mySession, "");
                    break;
                case OPERATION_CALL: 
                    if (parameter.getParamType() == 4 || 
                            parameter.getParamType() == 5 ||
                            parameter.getParamType() == 3){
                        if ( parameter instanceof DbQueryParamResultSet){
                            Iterator itr = ((DbQueryParamResultSet)parameter).getParameters().iterator(); 
                            while (itr.hasNext()){
                                DbQueryParam param = (DbQueryParam) itr.next();
                                // unnamed, it takes the parameter's name, under which outputVariable reads it
                                if (param.getVariableName().length() == 0){
                                    param.setVariableName(param.getParamName());
                                }
                                createSimpleVariable(param.getVariableName(), mySession, "");
                            }
                        } else {
                            createSimpleVariable(name, mySession, "");
                        }
                    }
                    break;
                default:
                    break;
                }                
            }
            // execute the query - first get the database object
            String dataSourceName = query.getDataSourceName();
            database = new Database(dataSourceName);
            // get the data source information from the servlet context
            String paramName = DBParam.getParamName(DbQuery.getUnQualifiedJNDIName(dataSourceName));
            String data = mySession.getServlet().getServletContext().
                getInitParameter(paramName);
            if (data == null) {
            	mySession.throwRTException("Error getting datasource information. Check to see that a datasource has been configured");
            }
            // create a DbParameter object so it can get the userid and passwd out, and 
            // eventually any other parameters
            DBParam param = new DBParam(data);
            // open the database using the userid and password, if provided - we can
            // use the datasource to get to the url
	        String user = param.getUser();
	        if(user.length() > 0) {
	        	database.open(user, param.getPassword());
	        } else {
	            database.open();
	        }
            query.execute(database);
            // after execution we can see if there are out parameters we need to
            // send to the client side.
            // get current output stream
            PrintWriter output = mySession.getResponse().getWriter();
            
            for (DbQueryParam oParam : outparams) {
                switch (query.getOperation()) {
                case OPERATION_SELECT:
                    outputVariable(oParam, mySession, output);
                    break;
                case OPERATION_CALL: 
                    if (oParam.getParamType() == 4 || 
                            oParam.getParamType() == 5 ||
                            oParam.getParamType() == 3){
                        if ( oParam instanceof DbQueryParamResultSet){
                            Iterator itr = ((DbQueryParamResultSet)oParam).getParameters().iterator(); 
                            while (itr.hasNext()){
                                DbQueryParam outParam = (DbQueryParam) itr.next();
                                outputVariable(outParam, mySession, output);
                            }
                        } else {
                            outputVariable(oParam, mySession, output);
                        }
                    }
                    break;
                default:
                    break;
                }                
            }
            output.println("dbResult = \"OKAY\";");
            output.println("dbResultMessage = \"\";");
        } catch (Exception e) {
            // get the output stream to send back a response
            PrintWriter output = mySession.getResponse().getWriter();
            output.println("dbResult = \"FAIL\";");
            output.println("dbResultMessage = \"" + e.toString() + "\";");
        } finally {
        	// close the db
        	if (database != null) {
        		try {
					database.close();
				} catch (SQLException se) {
		            // get the output stream to send back a response
		            PrintWriter output = mySession.getResponse().getWriter();
		            output.println("dbResult = \"FAIL\";");
		            output.println("dbResultMessage = \"" + se.toString() + "\";");
				}
        	}
        	mySession.removeSession();
        }
    }
}
