package com.jaltatia.sce.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DataFetcher serving the data/ folder of a web application in a real Jetty. */
class DataFetcherTest
{
	/**
	 * Body of the served file, compared byte for byte; (byte) 255 checks that a byte outside the
	 * signed range passes through unchanged.
	 */
	private static final byte[] AUDIO = { 'R', 'I', 'F', 'F', 0, 1, 2, (byte) 255 };
	@TempDir
	static Path webapp;
	private static Server server;

	@BeforeAll
	static void start() throws Exception
	{
		Files.createDirectories(webapp.resolve("data/prompts"));
		Files.write(webapp.resolve("data/prompts/hello.wav"), AUDIO);
		Files.write(webapp.resolve("secret.txt"), "secret".getBytes());
		// The link sits under data but resolves to secret.txt one level up, so the last test can
		// request a file outside data by a path inside it.
		Files.createSymbolicLink(webapp.resolve("data/link.txt"), Paths.get("../secret.txt"));
		// Port 0 lets the system choose a free port; get reads the real port back from the first
		// connector.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		// The second context name contains "data", and the second test checks that such an
		// application still serves the same file.
		for (String name : new String[] { "/app", "/appdata" })
		{
			ServletContextHandler context = new ServletContextHandler(contexts, name);
			context.setResourceBase(webapp.toString());
			context.addServlet(DataFetcher.class, "/data/*");
		}
		server.setHandler(contexts);
		server.start();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop();
	}

	private static HttpURLConnection get(String path) throws Exception
	{
		// The port is known only after server.start, so the URL is built again on each request.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		return (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
	}

	@Test
	void servesTheFileWithItsHeadersAnd304WhenNotModified() throws Exception
	{
		HttpURLConnection c = get("app/data/prompts/hello.wav");
		// Sent as a request header; the test expects the same value on the response.
		c.setRequestProperty("Cache-Control", "max-age=60");
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream())
		{
			assertArrayEquals(AUDIO, in.readAllBytes());
		}
		assertEquals("audio/x-wav", c.getContentType());
		assertEquals(String.valueOf(AUDIO.length), c.getHeaderField("Content-Length"));
		assertEquals("max-age=60", c.getHeaderField("Cache-Control"));
		String lastModified = c.getHeaderField("Last-Modified");
		assertNotNull(lastModified);

		HttpURLConnection again = get("app/data/prompts/hello.wav");
		// Echoing the exact Last-Modified value says the copy is current, so 304 is expected.
		again.setRequestProperty("If-Modified-Since", lastModified);
		assertEquals(304, again.getResponseCode());

		HttpURLConnection older = get("app/data/prompts/hello.wav");
		// One second before the file's time, since HTTP dates have whole-second precision; a 200
		// with the body is then expected.
		older.setIfModifiedSince(c.getLastModified() - 1000);
		assertEquals(200, older.getResponseCode());
	}

	@Test
	void anApplicationWhoseNameHoldsDataIsServedToo() throws Exception
	{
		assertEquals(200, get("appdata/data/prompts/hello.wav").getResponseCode());
	}

	@Test
	void refusesAPathThatLeavesData() throws Exception
	{
		HttpURLConnection c = get("app/data/link.txt");
		// The link's target lies outside data, and a 500 is expected instead of the contents of
		// secret.txt.
		assertEquals(500, c.getResponseCode());
	}
}
