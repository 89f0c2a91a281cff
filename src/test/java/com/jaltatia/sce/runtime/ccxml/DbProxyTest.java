/*
 * Runs DbProxy in Jetty at /app/DbProxy on a free loopback port, with the init parameters of a
 * TestDatabase, and checks the script text it answers for a query class named in the request. Each
 * nested DbQuery subclass builds its whole query in its constructor from the session it gets, and
 * the request carries the values its parameters read, such as first or cust. The database and
 * server are shared by all tests: start creates both before any test runs, and stop ends the
 * server before dropping the schema.
 */
package com.jaltatia.sce.runtime.ccxml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.sce.runtime.connectivity.db.DbQuery;
import com.jaltatia.sce.runtime.connectivity.db.DbQueryParam;
import com.jaltatia.sce.runtime.connectivity.db.TestDatabase;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Types;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DbProxyTest {
    static TestDatabase db;
    static Server server;

    /** What a generated query looks like: names and balances of the customers from an id on. */
    public static class Customers extends DbQuery {
        public Customers(SCESession session) {
            super(session);
            setDataSourceName("jdbc/Main");
            // With first set to 1 the range covers ids 1 and 2, which the test expects back as Ann
            // and Bob in id order.
            setSQLQuery("SELECT name, balance FROM customer WHERE id BETWEEN ? AND 2 ORDER BY id");
            setOperation(OPERATION_SELECT);
            // Its variable name is empty, yet the expected answer still lists this column under
            // name.
            addParameter(new DbQueryParam("name", 3, Types.VARCHAR, ""));
            addParameter(new DbQueryParam("balance", 3, Types.NUMERIC, "balance"));
            addWhereParameter(new DbQueryParam("first", 1, Types.INTEGER, "first"));
        }
    }

    public static class BalanceOf extends DbQuery {
        public BalanceOf(SCESession session) {
            super(session);
            setDataSourceName("jdbc/Main");
            // JDBC call escape: the first placeholder is the function's result, which the answer
            // reports under the variable balance.
            setSQLQuery("{? = call balance_of(?)}");
            setOperation(OPERATION_CALL);
            addParameter(new DbQueryParam("return", 5, Types.NUMERIC, "balance"));
            addParameter(new DbQueryParam("cust", 1, Types.INTEGER, "cust"));
        }
    }

    public static class Broken extends DbQuery {
        public Broken(SCESession session) {
            super(session);
            setDataSourceName("jdbc/Main");
            // The table does not exist, so execution fails and the answer carries dbResult FAIL
            // with a message naming the table.
            setSQLQuery("SELECT name FROM no_such_table");
            setOperation(OPERATION_SELECT);
            addParameter(new DbQueryParam("name", 3, Types.VARCHAR, "name"));
        }
    }

    @BeforeAll
    static void start() throws Exception {
        db = new TestDatabase();
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // Made without a server, so it only takes effect through setHandler below.
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/app");
        // These parameters carry the credentials for jdbc/Main and jdbc/Down that TestDatabase
        // builds.
        db.initParameters.forEach(context::setInitParameter);
        context.addServlet(DbProxy.class, "/DbProxy");
        server.setHandler(context);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        db.drop();
    }

    private static String get(String query) throws Exception {
        // Port 0 let the system choose one, so the connector is asked for the port it actually
        // bound.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/app/DbProxy?" + query).openStream()) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // would make next() throw instead.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    void answersWithTheResultsAsScript() throws Exception {
        // the client encodes the values of a dictionary twice: %2531 arrives as %31, that is 1
        String body = get("classname=" + Customers.class.getName() + "&first=%2531");
        assertEquals("name= new Array();\n\nname[0] = \"Ann\";\nname[1] = \"Bob\";\n"
                + "balance= new Array();\n\nbalance[0] = \"12.50\";\nbalance[1] = \"7.25\";\n"
                + "dbResult = \"OKAY\";\ndbResultMessage = \"\";\n", body);
    }

    @Test
    void answersTheReturnValueOfACall() throws Exception {
        assertEquals("balance = \"7.25\";\ndbResult = \"OKAY\";\ndbResultMessage = \"\";\n",
                get("classname=" + BalanceOf.class.getName() + "&cust=2"));
    }

    @Test
    void answersFailWithTheMessage() throws Exception {
        String body = get("classname=" + Broken.class.getName());
        assertEquals(true, body.startsWith("dbResult = \"FAIL\";\ndbResultMessage = \""), body);
        assertEquals(true, body.contains("no_such_table"), body);
    }
}
