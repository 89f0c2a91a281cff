package com.jaltatia.sce.runtime.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This class provides database (SQL) open, close(), and commit functionality. It
 * is an abstraction of either a JDBC connection, or a connection via a DataSource.
 * <p>
 * When constructed with a DataSource name, the DataSource is looked up via JNDI.
 * A plain JDBC connection can be opened with {@code Database.open(ConnectionProperties)}.
 */
public class Database 
{

    /**
     * Set by either open path. It stays null until one of them succeeds.
     */
    private Connection connection;
    /**
     * Only the String constructor sets this. Instances from open(ConnectionProperties) have none,
     * so open() and open(String, String) work only on instances built by that constructor.
     */
    private DataSource dataSource;
    private static final String ENV_CONTEXT = "java:comp/env"; //$NON-NLS-1$
    
    /**
     * Empty constructor is made private, forcing callers to use the public constructor
     * that requires the Datasource name (if a Datasource is to be used, failing that
     * the use of the alternate {@code Database.open(ConnectionProperties)} method will be 
     * required).
     */
    private Database()
    {
    }

    /**
     *
     * @param dataSourceName		Name of the DataSource.
     * @throws NamingException
     */
    public Database(final String dataSourceName) throws NamingException
    {
    	//	Try treating this as a Datasource.		
		final Context initContext = new InitialContext();
		// Tries the name relative to java:comp/env first, then as a full JNDI name. When both
		// fail, the second lookup's exception is thrown and the first one is lost.
		try // check if this is a web app
		{
		    final Context envContext = (Context)initContext.lookup(ENV_CONTEXT);
		    dataSource = (DataSource)envContext.lookup(dataSourceName);
		}
		catch (final NamingException ne)
		{
			//	Couldn't do it with a Datasource,
			//	try another way.
			try
		    {
				dataSource = (DataSource)initContext.lookup(dataSourceName);
		    }
			catch (final NamingException e)
		    {
				//	It's definitely not
				//	a Datasource;
				//	throw the exception from the direct lookup.
				throw e;
		    }	    			
		}
    }


    /**
     * Open the Connection via the DataSource that was set in {@code Database(final String)}
     * @throws SQLException If the connection cannot be opened
     */
    public void open() throws SQLException
	{
		connection = dataSource.getConnection();
	}

    /**
     * This {@code open} method is used instead of {@code Database(final String)}. It allows
     * the JDBC Driver class and Driver properties to be specified, the {@code Database} class
     * taking care of the actual opening of the Connection.
     * @param properties The ConnectionProperties, containing the details of the JDBC Driver to use
     * @return The now open {@code Database} reference
     * @throws SQLException If the connection cannot be opened
     * @throws ClassNotFoundException If the JDBC Driver class cannot be found
     */
    public static Database open(final ConnectionProperties properties) throws SQLException, ClassNotFoundException
	{
		final Database database = new Database();
		// Loading the driver class lets it register with DriverManager before the connection is
		// requested.
		Class.forName(properties.getDriver());
		// The properties carry the user and password set through ConnectionProperties, along with
		// any other driver settings.
		database.connection = DriverManager.getConnection(properties.getUrl(), properties.getProperties());
		return database;
	}

    /**
     * Open the {@code Connection} to the datasource without auto-commit
     * @throws SQLException If there's no Connection
     */
    public void openForTransaction() throws SQLException
    {
    	open();
    	// Auto-commit is turned off only after the open succeeds. From then on, changes wait for
    	// commit() or rollback().
    	connection.setAutoCommit(false);
    }

    /**
     * The transactional returning open() - returns an open connection with autocommit turned off.
     * @param id The user name
     * @param passwd The password
     * @throws SQLException If the Connection cannot be taken from the DataSource
     */
    public void openForTransaction(final String id, final String passwd) throws SQLException
    {
    	open(id, passwd);
    	connection.setAutoCommit(false);
    }

    /**
     * The call otherwise known as getConnection(). This opens the JDBC connection via
     * a DataSource.
     * @param id The user name
     * @param passwd The password
     * @throws SQLException If the Connection cannot be taken from the DataSource
     */
    public void open(final String id, final String passwd) throws SQLException
    {
    	// Any exception from the authenticated attempt, not only SQLException, leads to the plain
    	// open(). That first failure is discarded, and only the fallback's SQLException reaches
    	// the caller.
    	try //	First we try authenticated open
		{
		    connection = dataSource.getConnection(id, passwd);
		} catch(final Exception e)	//	Backup in case of failed Authenticated open
		{
	    	try
			{
				//	Fall back to the unauthenticated open
				open();
			}
			catch (final SQLException ee) 
			{
				throw ee;
			}
		}
    }
    
	/**
	 * Forces the commit of all changes to the referenced database.  Changes made
	 * within a transaction (after {@link #openForTransaction()}) have no effect until
	 * a commit operation is performed.  Changes made when not within a transaction
	 * are committed and so commit has no effect.
	 * @throws SQLException if there is a failure communicating with the database
	 */
    public void commit() throws SQLException
    {
    	// Does nothing when the connection was never opened or is already closed. The same holds
    	// for rollback() and close().
    	if (isOpen())
    	{
    		connection.commit();
    	}
    }

	public void rollback() throws SQLException
	{
		if(isOpen())
		{
			connection.rollback();
		}
	}
	
	/**
	 * Answer true when transaction has been opened
	 * @return boolean
	 * @throws SQLException
	 */
	public boolean isTransactionOpen() throws SQLException
	{
		// Returns false both when the connection is not open and when it is in auto-commit mode.
		return isOpen() ? !connection.getAutoCommit() : false;
	}
	
    /**
     * Closes the underlying connection if it is open.
     * @throws SQLException if there is an error communicating with the database.
     */
    public void close() throws SQLException
    {
        if (isOpen())
            connection.close();
    }

    /**
     * A null connection counts as closed, so the methods guarded by this check are no-ops before
     * any open.
     */
    private boolean isOpen() throws SQLException
    {
        if (connection == null || connection.isClosed())
            return false;
        else
            return true;
    }
    
    /**
     * Returns a {@link PreparedStatement} for the specified query. The connection must have been
     * opened first.
     * @param sqlQuery the query to use in the {@link PreparedStatement}
     * @return the {@link PreparedStatement} object for sqlQuery
     * @throws SQLException if there is an exception opening the statement. 
     */
    public PreparedStatement getPreparedStatement(final String sqlQuery) throws SQLException
    {
        // There is no open check here, so the connection must already be open.
        return connection.prepareStatement(sqlQuery);
    }
    
    /**
     * This method has the same functionality as {@link #getPreparedStatement(String)} with the key difference
     * of returning a {@link CallableStatement} for the supplied sqlQuery.
     * @param sqlQuery the query to use in the {@link CallableStatement}
     * @return the {@link CallableStatement} object for sqlQuery
     * @throws SQLException if there is an exception opening the statement. 
     */
    public CallableStatement getCallableStatement(final String sqlQuery) throws SQLException
    {
        return connection.prepareCall(sqlQuery);
    }
    
    public DatabaseMetaData getMetaData ()
    {
        try
        {
            // Returns null both when the connection is not open and when the driver throws, so
            // callers cannot tell the two cases apart.
            if (!isOpen())
                return null;
            else
                return connection.getMetaData ();
        }
        catch (final SQLException sqle)
        {
            return null;
        }
    }
    
    /**
     * This class encapsulates the properties required to open a JDBC connection. The user can set
     * the url, the driver class and any given properties through the provided methods.
     */
    public static class ConnectionProperties
    {
        private String url;
        private String driver;
        /**
         * getProperties returns this object itself, so changes made to the returned object affect
         * later connections.
         */
        private Properties properties = new Properties();
        /**
         * "user" and "password" are the standard JDBC property names that DriverManager passes to
         * the driver as credentials.
         */
        static final String USER = "user"; //$NON-NLS-1$
        static final String PASSWORD = "password"; //$NON-NLS-1$
        
        /**
         * Sets a specific property to be used in the database connection
         * @param key the property key
         * @param value the property value
         */
        public void setProperty(final String key, final String value)
        {
            // Properties rejects a null key or value with a NullPointerException. The same applies
            // to setUser and setPassword.
            this.properties.put(key, value);
        }
        
        /**
         * Gets the properties set up in this object
         * @return the properties
         */
        public Properties getProperties()
        {
            return this.properties;
        }
        
        /**
         * Sets the url to be used in the connection
         * @param url the url string
         */
        public void setUrl(final String url)
        {
            this.url = url;
        }
        
        /**
         * Gets the configured url
         * @return the url
         */
        public String getUrl()
        {
            return this.url;
        }
        
        /**
         * Sets the Driver to be used to establish a database connection
         * @param driver the driver name
         */
        public void setDriver(final String driver)
        {
            this.driver = driver;
        }
        
        /**
         * Gets the configured driver
         * @return the driver
         */
        public String getDriver()
        {
            return this.driver;
        }
        
        /**
         * Sets the user name to be used in the connection
         * @param user the user name
         */
        public void setUser(final String user)
        {
            this.properties.put(USER, user);
        }
        
        /**
         * Sets the user password to be used in the connection
         * @param password the user password
         */
        public void setPassword(final String password)
        {
            this.properties.put(PASSWORD, password);
        }
    }
}
