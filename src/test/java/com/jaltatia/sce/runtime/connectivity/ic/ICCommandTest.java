/*
 * Runs IC commands and VDU variable access inside a real dialog-node request and checks what the
 * ICServer mounted on the same Jetty context recorded. Each test passes a lambda to inCall, which
 * stores it in the static job, opens the node's URL over HTTP and reads the reply to its end. The
 * Node servlet builds the SCESession from that request, runs the job and keeps any Throwable in
 * failure, which inCall then rethrows on the test thread. The context init parameters
 * sage.ic.useVOX and sage.ic.throwexceptions are set by some tests and cleared before each test.
 */
package com.jaltatia.sce.runtime.connectivity.ic;

import static org.junit.jupiter.api.Assertions.*;

import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtime.connectivity.ic.web.InvokeWorkflow;
import com.jaltatia.sce.runtime.connectivity.ic.web.NewCall;
import com.jaltatia.sce.runtime.connectivity.ic.web.TransferCall;
import com.jaltatia.sce.runtime.varoperations.Assign;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import icserver.ICServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.function.Consumer;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** IC commands and VDU variables run in a dialog node beside the IC stand-in, in one Jetty. */
class ICCommandTest {

    /**
     * Shared by all tests and started once in start(); it is bound to port 0 so the system picks a
     * free port, which inCall reads back from the connector.
     */
    static Server server;
    static ServletContextHandler context;
    static ICServer ic = new ICServer();
    /**
     * The steps the next node request runs; volatile because the test thread writes it and a Jetty
     * thread reads it.
     */
    static volatile Consumer<SCESession> job;
    /**
     * Holds whatever the job threw, failed assertions included, because those run on the Jetty
     * thread where JUnit would not see them; inCall clears it before each request and rethrows it
     * afterwards.
     */
    static volatile Throwable failure;
    /** While set, the web connector answers with an empty body. */
    static volatile boolean silent;

    /** The dialog node: runs the test's job in the session of the request. */
    static class Node extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
            try {
                // Catching Throwable rather than Exception lets an AssertionError reach the test
                // through failure instead of only ending the request.
                job.accept(SCESession.getSession(req, resp, this, null));
            } catch (Throwable t) {
                failure = t;
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        context = new ServletContextHandler();
        context.setContextPath("/");
        // The ICServer is mounted on the same context as the node, so both answer on the one port.
        ic.mount(context);
        context.addServlet(new ServletHolder(new Node()), "/app/node");
        // The filter applies only to the web connector path and only to REQUEST dispatches; while
        // silent is set it sets a content type but writes no body and skips the chain, so the
        // client gets an empty reply.
        context.addFilter(new FilterHolder(new Filter() {
            public void init(FilterConfig config) { }
            public void destroy() { }
            public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
                if (silent) {
                    resp.setContentType("text/plain");
                } else {
                    chain.doFilter(req, resp);
                }
            }
        }), "/icconnectorweb/ICConnectorWebServer", EnumSet.of(DispatcherType.REQUEST));
        server.setHandler(context);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @BeforeEach
    void settings() {
        // Init parameters live on the shared context, so a value one test sets would otherwise
        // carry over into later tests.
        context.getInitParams().remove("sage.ic.useVOX");
        context.getInitParams().remove("sage.ic.throwexceptions");
    }

    /** Runs the job in the node, after a call has been started with NewCall. */
    static void inCall(Consumer<SCESession> steps) throws Throwable {
        failure = null;
        // Every request builds the same variables: session with channel ch7 and an empty
        // lasterror, plus vdu and vdu_cache over the same three fields, each backed by its named
        // variable factory.
        job = s -> {
            String[] fields = {"id", "name", "total"};
            s.putVariable(ComplexVariable.createComplexVariable("session", new String[] {"channel", "lasterror"},
                    new String[] {"ch7", ""}, null, s, false, false));
            s.putVariable(ComplexVariable.createComplexVariable("vdu", fields,
                    "com.jaltatia.sce.runtime.variablefactory.VDUVariableFactory", s, false, false));
            s.putVariable(ComplexVariable.createComplexVariable("vdu_cache", fields,
                    "com.jaltatia.sce.runtime.variablefactory.VDUCacheVariableFactory", s, false, false));
            // NewCall runs before the test's steps, so vdu:id already holds the id of a new VDU
            // when they start.
            new NewCall().executeCommand(s);
            steps.accept(s);
        };
        // The actual port is known only after start, because the server was bound to port 0.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/app/node").openStream()) {
            // Reading to the end waits until doGet has returned, so failure is settled by the time
            // it is checked below.
            while (in.read() != -1) { }
        }
        if (failure != null) {
            throw failure;
        }
    }

    static String value(SCESession s, String name) {
        return s.getVariableField(name).getStringValue();
    }

    static String vduId(SCESession s) {
        return value(s, "vdu:id");
    }

    @Test
    void newCallWritesTheVduIdOfANewVdu() throws Throwable {
        inCall(s -> {
            // The id that NewCall wrote must be a key of the server's VDU map, and the cached
            // variable must report the same id.
            assertTrue(ic.vdus.containsKey(vduId(s)));
            assertEquals(vduId(s), value(s, "vdu_cache:id"));
        });
    }

    @ParameterizedTest
    @ValueSource(strings = {"true", "false"})
    void vduFieldIsSetAndReadOnTheServer(String useVOX) throws Throwable {
        // Runs once per value of sage.ic.useVOX; a value with a comma, spaces and an ampersand
        // must arrive unaltered either way.
        context.setInitParameter("sage.ic.useVOX", useVOX);
        inCall(s -> {
            new Assign("vdu:name", "Ann, Lee & Co", true).evaluate(s);
            assertEquals("Ann, Lee & Co", ic.vdus.get(vduId(s)).get("name"));
            // Changing the value on the server after the write shows that the next read of
            // vdu:name fetches it again rather than reusing the written value.
            ic.vdus.get(vduId(s)).put("name", "Bob");
            s.putVariable(SimpleVariable.createSimpleVariable("copy", "", null, s, false, false));
            new Assign("copy", "vdu:name", false).evaluate(s);
            assertEquals("Bob", value(s, "copy"));
        });
    }

    @Test
    void cachedFieldReadsLocallyAfterItsFirstFetch() throws Throwable {
        inCall(s -> {
            // The first read of vdu_cache:name fetches Ann; after the server value changes to Bob
            // a second read still gives Ann, so the field is kept locally once fetched.
            ic.vdus.get(vduId(s)).put("name", "Ann");
            assertEquals("Ann", value(s, "vdu_cache:name"));
            ic.vdus.get(vduId(s)).put("name", "Bob");
            assertEquals("Ann", value(s, "vdu_cache:name"));
        });
    }

    @Test
    void alarmsReachTheServerThroughBothProtocols() throws Throwable {
        inCall(s -> {
            // One Alarm from this package and one from the web subpackage; each is recorded as
            // id|severity|text, and the second carries an equals sign and an ampersand that must
            // survive its encoding.
            new Alarm("a1", "disk full", "Major").executeCommand(s);
            new com.jaltatia.sce.runtime.connectivity.ic.web.Alarm("a2=b", "slow & late", "Minor").executeCommand(s);
        });
        assertTrue(ic.alarms.containsAll(Arrays.asList("a1|Major|disk full", "a2=b|Minor|slow & late")));
    }

    @Test
    void invokeWorkflowSendsInputsAndWritesOutputs() throws Throwable {
        inCall(s -> {
            // The field name sum__DOT__total maps to the VDU key sum.total: the test puts 1,5
            // under sum.total on the server and expects it back in that field.
            s.putVariable(ComplexVariable.createComplexVariable("result", new String[] {"sum__DOT__total"}, null, s, false, false));
            ic.vdus.get(vduId(s)).put("sum.total", "1,5");
            // The single input session:channel reaches the VDU as param1 with its value ch7, and
            // the workflow is recorded as vduId|sum.
            new InvokeWorkflow("sum", 5000, Collections.singletonList("session:channel"),
                    Collections.singletonList("result:sum__DOT__total")).executeCommand(s);
            assertEquals("1,5", value(s, "result:sum__DOT__total"));
            assertEquals("ch7", ic.vdus.get(vduId(s)).get("param1"));
            assertTrue(ic.workflows.contains(vduId(s) + "|sum"));
        });
    }

    @Test
    void transferCallReachesTheServer() throws Throwable {
        inCall(s -> {
            // The transfer is recorded as vduId|ch7, ch7 being the value of session:channel.
            new TransferCall("session:channel", true).executeCommand(s);
            assertTrue(ic.transfers.contains(vduId(s) + "|ch7"));
        });
    }

    @Test
    void errorReplyThrowsUnlessThrowExceptionsIsOff() throws Throwable {
        // First pass: useVOX is false and throwexceptions is unset, so reading a field of the
        // unknown VDU V0 throws, with the error text prefixed by ICGetVDU:.
        context.setInitParameter("sage.ic.useVOX", "false");
        inCall(s -> {
            // Overwriting vdu:id points the variable at a VDU the server does not know.
            s.getVariableField("vdu:id").setValue("V0");
            SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> value(s, "vdu:name"));
            assertEquals("ICGetVDU:unknown VDU V0", e.getMessage());
        });
        // Second pass: the parameters set here last until the next test's settings run; the read
        // now yields null, and the error text, which now contains ICC Error, goes to
        // session:lasterror instead.
        context.setInitParameter("sage.ic.useVOX", "true");
        context.setInitParameter("sage.ic.throwexceptions", "false");
        inCall(s -> {
            s.getVariableField("vdu:id").setValue("V0");
            assertNull(value(s, "vdu:name"));
            assertEquals("ICGetVDU:ICC Error unknown VDU V0", value(s, "session:lasterror"));
        });
    }

    @Test
    void emptyReplyIsATimeout() throws Throwable {
        inCall(s -> {
            // Set inside the job, after NewCall has already had its normal reply, so only
            // TransferCall meets the empty body; the finally block restores replies for later
            // tests even when the assertion fails.
            silent = true;
            try {
                SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> new TransferCall("4000", false).executeCommand(s));
                assertEquals("ICTransferCall:Timeout waiting for VOX to respond", e.getMessage());
            } finally {
                silent = false;
            }
        });
    }

    @Test
    void sessionEndSendsCallGone() throws Throwable {
        // A one-element array because the lambda cannot assign a local, and the id is still needed
        // after the request ends.
        String[] id = new String[1];
        inCall(s -> {
            id[0] = vduId(s);
            // Ending the session lists the id as gone on the server and drops its VDU; both facts
            // are checked outside the node once the request has finished.
            s.removeSession();
        });
        assertTrue(ic.callsGone.contains(id[0]));
        assertFalse(ic.vdus.containsKey(id[0]));
    }
}
