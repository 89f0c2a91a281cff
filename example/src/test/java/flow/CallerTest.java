package flow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

import cti.CTIConnectorServlet;

/** The Caller node on the IR platform, with the CTI connector stand-in beside the application. */
class CallerTest {
	@Test
	void callerNodeTellsTheInitialCallFromTheConnector() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.addHandler(new WebAppContext("src/main/webapp", "/example"));
		new ServletContextHandler(contexts, "/cticonnector").addServlet(CTIConnectorServlet.class, "/*");
		server.setHandler(contexts);
		server.start();
		try {
			URLConnection c = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/example/Caller").openConnection();
			c.setRequestProperty("User-Agent", "Jaltatia Text Browser/1.0");
			c.setRequestProperty("Jaltatia-Generator", "defaultsms");
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				String page = s.next();
				assertTrue(page.matches("(?s).*Your call\\s*\\d+\\s*is\\s*established.*"), page);
			}
		}
		finally {
			server.stop();
		}
	}
}
