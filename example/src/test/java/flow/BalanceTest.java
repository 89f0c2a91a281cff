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
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/** The node Balance, with the data source that WEB-INF/jetty-env.xml binds, on a schema of its own. */
class BalanceTest {
	private static String read(InputStream in) {
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	void nodeSpeaksTheBalanceItQueried() throws Exception {
		String schema = "example_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test?user=postgres");
				Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA " + schema + "; SET search_path TO " + schema);
			s.execute(read(getClass().getResourceAsStream("/db/schema.sql")));
		}
		System.setProperty("example.db.schema", schema);
		Server server = new Server();
		try {
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
					"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
			server.setHandler(new WebAppContext("src/main/webapp", "/example"));
			server.start();
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/example/Balance").openConnection();
			c.setRequestProperty("User-Agent", "Jaltatia Text Browser/1.0");
			c.setRequestProperty("Jaltatia-Generator", "defaultsms");
			String page = read(c.getInputStream());
			assertTrue(page.contains("Your balance is") && page.contains("12.50"), page);
		} finally {
			server.stop();
			try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test?user=postgres");
					Statement s = c.createStatement()) {
				s.execute("DROP SCHEMA " + schema + " CASCADE");
			}
		}
	}
}
