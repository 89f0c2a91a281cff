package flow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;

/** The Caller node on the IR platform, in the example as its start command runs it, with the CTI connector stand-in. */
class CallerTest {
	@Test
	void callerNodeTellsTheInitialCallFromTheConnector() throws Exception {
		Server server = ExampleServer.start("src/main/webapp", 0);
		try {
			URLConnection c = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/example/Caller").openConnection();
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
