package com.jaltatia.sce.runtime.connectivity.db;

import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.jdbc.Database;
import com.jaltatia.sce.runtime.varoperations.AssignmentOperation;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

/**
 * <p>Class to execute database queries and assignments as a single transaction.</p>
 * 
 */
public class DbTransaction implements IExecutable {
    
    /**
     * Creates a new instance of DbTransaction
     */
    public DbTransaction (SCESession session) {
        this.mySession = session;
    }

    /**
     * method to execute the queries in the commited transaction mode
     */
    public void execute() {
        boolean success = false;
        try{
            Iterator itr = operationList.iterator();
            while (itr.hasNext()){
                Object operation = itr.next();
                /**
                 * if it is a jdbc query, then use the database connection related to 
                 * that query name, if no existing database for this query, then create a new one.
                 */
                if(operation instanceof DbQuery){
                    DbQuery query =(DbQuery) operation;
                    String dataSourceName = query.getDataSourceName();
                    Database database = databases.get(dataSourceName);
                    if (database ==null){
                        database = new Database (dataSourceName);
                        // Looks up the init parameter "dd.ds." plus the unqualified JNDI name.
                        String paramName = DBParam.getParamName(DbQuery.getUnQualifiedJNDIName(dataSourceName));
                        String data = mySession.getServlet().getServletContext().getInitParameter(paramName);
                        if (data == null)
                            mySession.throwRTException("Error getting datasource information. Check to see that a datasource has been configured");
                        DBParam param = new DBParam(data);
                        String user = param.getUser();
                        // An empty user opens the connection without explicit credentials.
                        if (user.length() > 0)
                            database.openForTransaction(user, param.getPassword());
                        else
                            database.openForTransaction();
                        // Cached only after the open succeeds, so the finally block visits only
                        // opened databases.
                        databases.put(dataSourceName, database);
                    }
                    query.execute(database);
                }//if
                else if(operation instanceof AssignmentOperation){
                     AssignmentOperation assignment = (AssignmentOperation) operation;
                     assignment.evaluate(mySession);
                }
            }//while
            // Any exception from a query or an assignment, including unchecked ones, skips this
            // line. That leaves success false and every database rolled back.
            success = true;//if we reach here, every statement has been executed sucessfully.
        }catch (NamingException ex){
            mySession.throwRTException ("Error finding jdbc resource. Exception" , ex);
        }catch (SQLException ex){
            mySession.throwRTException ("Error executing sql; rollback all previous changes. Exception: " , ex);
        }finally{
            try{
                // Each database is committed or rolled back on its own, so with several data
                // sources the outcome is not atomic across them. An SQLException here stops the
                // loop for the remaining entries.
                for (Map.Entry<String, Database> entry : databases.entrySet()) {
                    Database database = entry.getValue();
                    if (database != null){
                        if (success){
                            database.commit();  
                        }//if
                        else
                            database.rollback();
                        database.close();
                    }//if
                }//for
            }catch(SQLException ex){
                mySession.throwRTException("Error commiting or rollback changes or closing database connection. Exception: " + ex);
            }
        }//finally
    }
    
    /**
     * Adds a new operation (DbQuery or AssignmentOperation) 
     * @param operation
     */
    public void addOperation(Object operation){
        // Anything other than DbQuery or AssignmentOperation is accepted here but skipped during
        // execute.
        operationList.add(operation);
    }
    private SCESession mySession;
    private List<Object> operationList = new ArrayList<Object>();
    private HashMap<String, Database> databases = new HashMap<String, Database>();
}
