/*
 * Launcher of the example application with the stand-ins it calls, for the README's start command
 * (mvn -f example/pom.xml test-compile exec:java [-Djetty.port=N]): an embedded Jetty 9.4 on
 * 127.0.0.1 with the example's web application at /example (its WEB-INF/jetty-env.xml data source
 * bound), the CTI connector stand-in at /cticonnector and the IC server stand-in at /icconnector and
 * /icconnectorweb (stubs/), on the same host and port. Not a product class: a launcher on the
 * example's test classpath.
 */
package flow;

import icserver.ICServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import cti.CTIConnectorServlet;

public class ExampleServer {
	/** Starts the example from the folder webapp and the stand-ins on port (0: a free one); accounts.endpoint points at that port. */
	public static Server start(String webapp, int port) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		WebAppContext app = new WebAppContext(webapp, "/example");
		contexts.addHandler(app);
		new ServletContextHandler(contexts, "/cticonnector").addServlet(CTIConnectorServlet.class, "/*");
		new ICServer().mount(new ServletContextHandler(contexts, "/"));
		server.setHandler(contexts);
		server.start();
		app.setInitParameter("accounts.endpoint", "http://127.0.0.1:" + connector.getLocalPort() + "/example/services/Accounts");
		return server;
	}

	/** Arguments: the folder of the web application and the port. */
	public static void main(String[] args) throws Exception {
		start(args[0], Integer.parseInt(args[1])).join();
	}
}
