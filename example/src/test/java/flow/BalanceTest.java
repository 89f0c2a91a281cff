/*
 * Creates a schema with a random name on the local PostgreSQL database test, loads /db/schema.sql
 * into it, and starts the example through ExampleServer with that schema's name in a system
 * property. The tests then ask Balance and the two proxies for their answers, and the schema is
 * dropped after all of them have run.
 */
package flow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Scanner;
import java.util.UUID;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The node Balance and the CCXML proxies, in the example as its start command runs it (ExampleServer), with the
 * data source that WEB-INF/jetty-env.xml binds, on a schema of its own.
 */
class BalanceTest {
	/**
	 * example_ followed by twelve hex digits of a random UUID, so that concurrent runs do not
	 * share tables.
	 */
	private static final String schema = "example_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	private static Server server;
	private static String base;

	private static String read(InputStream in) {
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@BeforeAll
	static void start() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test?user=postgres");
				Statement s = c.createStatement()) {
			// The search_path is set on this same connection, so the tables that schema.sql
			// creates next end up in the new schema.
			s.execute("CREATE SCHEMA " + schema + "; SET search_path TO " + schema);
			s.execute(read(BalanceTest.class.getResourceAsStream("/db/schema.sql")));
		}
		// Set before the server starts, so the example's data source configuration can find the
		// schema.
		System.setProperty("example.db.schema", schema);
		server = ExampleServer.start("src/main/webapp", 0);
		// The first connector's local port is the port actually bound.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/example/";
	}

	@AfterAll
	static void stop() throws Exception {
		try {
			// The finally block drops the schema even when the server fails to stop; CASCADE also
			// removes its tables.
			server.stop();
		} finally {
			try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test?user=postgres");
					Statement s = c.createStatement()) {
				s.execute("DROP SCHEMA " + schema + " CASCADE");
			}
		}
	}

	@Test
	void nodeSpeaksTheBalanceItQueried() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "Balance").openConnection();
		c.setRequestProperty("User-Agent", "Jaltatia Text Browser/1.0");
		c.setRequestProperty("Jaltatia-Generator", "defaultsms");
		String page = read(c.getInputStream());
		// BalanceQuery reads customer 1, whose balance the test expects to be 12.50.
		assertTrue(page.contains("Your balance is") && page.contains("12.50"), page);
	}

	@Test
	void proxiesAnswerThroughTheirMappingInWebXml() throws Exception {
		String db = read(new URL(base + "DbProxy?classname=flow.BalanceQuery").openStream());
		assertTrue(db.contains("\"12.50\";") && db.contains("dbResult = \"OKAY\";"), db);
		// The service returns the last three digits, so account 104729 gives 729, reported under
		// amount, the out parameter that AmountDue names.
		String ws = read(new URL(base + "WsProxy?classname=flow.AmountDue&account=104729").openStream());
		assertTrue(ws.contains("amount = \"729\";") && ws.contains("proxyResult = \"OKAY\";"), ws);
	}
}
