/*
 * Creates a PostgreSQL schema with a random name, fills it from db/schema.sql and drops it again,
 * and makes sessions that the runtime's database code can run in. Data sources are found through a
 * JNDI context served from the static BOUND map, which the constructor fills and whose factory it
 * installs as the initial context factory. Credentials reach the code under test as servlet init
 * parameters held in initParameters, which each session's stubbed servlet context reads on every
 * call. value reads results back for assertions.
 */
package com.jaltatia.sce.runtime.connectivity.db;

import com.jaltatia.ade.common.utils.crypto.Crypto;
import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * The tests' PostgreSQL schema (made from db/schema.sql in a schema of its own), the JNDI context
 * that binds its data sources, and sessions whose servlet carries the init parameters.
 */
public class TestDatabase {
    /**
     * Static, since the JNDI factory has no reference to an instance; each new TestDatabase
     * replaces the entries of the one before.
     */
    static final Map<String, Object> BOUND = new ConcurrentHashMap<String, Object>();

    /** The JNDI context: java:comp/env is the context itself, and it holds what BOUND holds. */
    public static class Naming implements InitialContextFactory {
        public Context getInitialContext(Hashtable<?, ?> environment) {
            return (Context) Proxy.newProxyInstance(Naming.class.getClassLoader(), new Class<?>[] {Context.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("close")) {
                            return null;
                        }
                        // Only lookup by a String name is answered; close does nothing and every
                        // other operation throws.
                        if (!method.getName().equals("lookup") || !(args[0] instanceof String)) {
                            throw new OperationNotSupportedException(method.getName());
                        }
                        // Answering java:comp/env with the context itself lets a lookup of the
                        // environment and then of jdbc/Main both reach BOUND.
                        Object bound = "java:comp/env".equals(args[0]) ? proxy : BOUND.get(args[0]);
                        if (bound == null) {
                            throw new NameNotFoundException((String) args[0]);
                        }
                        return bound;
                    });
        }
    }

    /**
     * Twelve random hex characters give each instance its own schema, so runs sharing one database
     * don't meet.
     */
    public final String schema = "issue5_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    public final PGSimpleDataSource main = dataSource(5432);
    /**
     * Mutable on purpose: tests add and remove entries while sessions already exist.
     */
    public final Map<String, String> initParameters = new HashMap<String, String>();

    /** Creates the schema and binds jdbc/Main to it and jdbc/Down to a port where nothing listens. */
    public TestDatabase() throws Exception {
        // Set before any lookup, so every InitialContext created afterwards comes from Naming.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
        String sql;
        try (InputStream in = DbQuery.class.getResourceAsStream("/db/schema.sql")) {
            sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The schema is created first, over a connection with an explicit user and an empty
        // password, because the script runs in main, whose current schema is this new one.
        try (Connection c = dataSource(5432).getConnection("postgres", ""); Statement s = c.createStatement()) {
            s.execute("CREATE SCHEMA " + schema);
        }
        try (Connection c = main.getConnection(); Statement s = c.createStatement()) {
            // The whole script goes in one execute call.
            s.execute(sql);
        }
        BOUND.put("jdbc/Main", main);
        // Port 1 with the connect timeout makes connections to this source fail.
        BOUND.put("jdbc/Down", dataSource(1));
        // The init parameter value is the user name, a bar, and the encrypted password read as
        // UTF-8 text; both data sources get the same one.
        String credentials = "postgres|" + new String(Crypto.encrypt("secret".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        initParameters.put(DBParam.getParamName("Main"), credentials);
        initParameters.put(DBParam.getParamName("Down"), credentials);
    }

    private PGSimpleDataSource dataSource(int port) {
        PGSimpleDataSource ds = new PGSimpleDataSource();
        ds.setServerNames(new String[] {"127.0.0.1"});
        ds.setPortNumbers(new int[] {port});
        ds.setDatabaseName("test");
        ds.setUser("postgres");
        // Unqualified table and function names in the tests resolve inside the test schema.
        ds.setCurrentSchema(schema);
        ds.setConnectTimeout(5);
        return ds;
    }

    public void drop() throws Exception {
        try (Connection c = main.getConnection(); Statement s = c.createStatement()) {
            // CASCADE also removes the tables and functions the script created.
            s.execute("DROP SCHEMA " + schema + " CASCADE");
        }
    }

    /** The first column of the query's first row, or null when there is no row. */
    public String value(String sql) throws Exception {
        try (Connection c = main.getConnection(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A session of a servlet whose context holds the init parameters. */
    public SCESession session() throws Exception {
        ServletContext context = stub(ServletContext.class, "getInitParameter", initParameters);
        // The config stub answers by method name, and init hands it to the servlet so
        // getServletContext reaches the context stub.
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("getServletContext", context);
        config.put("getServletName", "test");
        HttpServlet servlet = new HttpServlet() {
        };
        servlet.init(stub(ServletConfig.class, null, config));
        Map<String, Object> request = new HashMap<String, Object>();
        // The request stub answers only getRequestURL; every other method returns null, which a
        // method with a primitive return type cannot take.
        request.put("getRequestURL", new StringBuffer("http://127.0.0.1/test/Node"));
        return SCESession.getSession(stub(HttpServletRequest.class, null, request), null, servlet, "test");
    }

    /** A stub answering each method from the map, by its argument when keyed is its name, else by method name. */
    private static <T> T stub(Class<T> type, String keyed, Map<String, ?> answers) {
        return type.cast(Proxy.newProxyInstance(TestDatabase.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answers.get(method.getName().equals(keyed) ? args[0] : method.getName())));
    }

    public static void simple(SCESession session, String name, String value) {
        session.putVariable(SimpleVariable.createSimpleVariable(name, value, null, session, false, false));
    }

    public static void complex(SCESession session, String name, String... fields) {
        session.putVariable(ComplexVariable.createComplexVariable(name, fields, null, session, false, false));
    }
}
