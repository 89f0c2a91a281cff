/*
 * Implements the Calc operations with plain arithmetic, sorting and swapping, and hosts them
 * through AxisServlet in an embedded Jetty that start() creates only once, however often it is
 * called. start() builds the Axis deployment from the generated deploy.wsdd and points it at this
 * class. It adds a URL mapper and the secured copy of the service, guards /digest/ with a Digest
 * constraint, and records the resulting endpoints as context init parameters. session() builds an
 * SCESession on that same context for the tests.
 */
package com.jaltatia.sce.runtime.connectivity.ws;

import com.jaltatia.sce.runtime.ccxml.WsProxy;
import com.jaltatia.sce.runtime.connectivity.ws.calc.Calc;
import com.jaltatia.sce.runtime.connectivity.ws.calc.Customer;
import com.jaltatia.sce.runtime.connectivity.ws.calc.holders.ArrayOf_xsd_intHolder;
import com.jaltatia.sce.runtime.connectivity.ws.calc.holders.CustomerHolder;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.rpc.holders.IntHolder;

import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.ws.security.WSPasswordCallback;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.DigestAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.security.Password;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The test web service, hosted by Axis's AxisServlet in Jetty on 127.0.0.1, with the deploy.wsdd
 * that WSDL2Java generated from src/test/resources/ws/calc.wsdl. The same service is deployed again
 * as "SecureCalc", which demands a WS-Security Username Token (user "alice", password "secret").
 * Under /digest/ it asks for HTTP Digest authentication (user "bob", password "pw"). WsProxy is
 * served at /proxy.
 */
public class CalcServer implements Calc {

    /**
     * A relative path, so tests must run with the project directory as the working directory.
     */
    static final String DEPLOY = "target/generated-test-sources/wsdl/com/jaltatia/sce/runtime/connectivity/ws/calc/deploy.wsdd";

    public int add(int a, int b) {
        return a + b;
    }

    public void divide(int a, int b, IntHolder quotient, IntHolder remainder) {
        // Integer division truncates toward zero, so 17 and 5 give quotient 3 and remainder 2; a b
        // of 0 throws ArithmeticException.
        quotient.value = a / b;
        remainder.value = a % b;
    }

    public Customer older(Customer customer) {
        // Returns a new bean with the name upper-cased and the age one higher, so age 41 comes
        // back as 42.
        return new Customer(customer.getName().toUpperCase(), customer.getAge() + 1);
    }

    public void sort(int[] values, ArrayOf_xsd_intHolder sorted, IntHolder count) {
        // Sorts a copy, so the array received is left as sent; count is the number of values,
        // duplicates included.
        sorted.value = values.clone();
        Arrays.sort(sorted.value);
        count.value = values.length;
    }

    public void swap(IntHolder a, IntHolder b) {
        int first = a.value;
        a.value = b.value;
        b.value = first;
    }

    public BigInteger total(BigInteger[] values) {
        // Sums with BigInteger, so values beyond the long range add exactly; an empty array gives
        // zero.
        return Arrays.stream(values).reduce(BigInteger.ZERO, BigInteger::add);
    }

    public void swapCustomers(CustomerHolder first, CustomerHolder second) {
        Customer customer = first.value;
        first.value = second.value;
        second.value = customer;
    }

    /**
     * Answers the HTTP header X-Token as X-Token-Echo, and each SOAP header of its namespace with
     * "-seen" added to its value, or to the value of each of its child elements (an empty child
     * stays empty).
     */
    public String echo(String text) throws java.rmi.RemoteException {
        try {
            echoHeaders(MessageContext.getCurrentContext());
        } catch (Exception e) {
            throw new java.rmi.RemoteException("echo", e);
        }
        return text;
    }

    static void echoHeaders(MessageContext mc) throws Exception {
        // The request and response come from the message context properties that the HTTP servlet
        // transport fills.
        HttpServletRequest request = (HttpServletRequest) mc.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        HttpServletResponse response = (HttpServletResponse) mc.getProperty(HTTPConstants.MC_HTTP_SERVLETRESPONSE);
        // When the request carries no X-Token, the value passed here is null.
        response.setHeader("X-Token-Echo", request.getHeader("X-Token"));
        for (Object o : mc.getRequestMessage().getSOAPEnvelope().getHeaders()) {
            SOAPHeaderElement in = (SOAPHeaderElement) o;
            // Headers in any other namespace are not echoed.
            if (!in.getNamespaceURI().equals("urn:calc")) {
                continue;
            }
            // The answer header keeps the incoming header's name, in urn:calc.
            SOAPHeaderElement out = new SOAPHeaderElement("urn:calc", in.getName());
            NodeList children = in.getChildNodes();
            // Only element children are copied; text nodes between them are skipped.
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    String value = ((MessageElement) children.item(i)).getValue();
                    // For example, a child id holding 9 comes back as 9-seen.
                    out.addChildElement(children.item(i).getLocalName()).setValue(value == null ? "" : value + "-seen");
                }
            }
            // With no element children the header is treated as a plain value, so a Ticket of k-7
            // comes back as k-7-seen.
            if (!out.hasChildNodes()) {
                out.setValue(in.getValue() + "-seen");
            }
            mc.getResponseMessage().getSOAPEnvelope().addHeader(out);
        }
    }

    /** The server side's passwords for the Username Token. */
    public static class Passwords implements CallbackHandler {
        public void handle(Callback[] callbacks) {
            for (Callback c : callbacks) {
                WSPasswordCallback pc = (WSPasswordCallback) c;
                // Only the one known identifier gets a password; a callback for any other
                // identifier is left unset.
                if (pc.getIdentifier().equals("alice")) {
                    pc.setPassword("secret");
                }
            }
        }
    }

    static Server server;
    static ServletContextHandler context;
    static String url;

    /** Starts the server once; the init parameters calc.endpoint and secure.endpoint point at it. */
    static synchronized void start() throws Exception {
        // Synchronized and returning early once started, so several test classes can call it and
        // all share one server.
        if (server != null) {
            return;
        }
        // Replacing calc.CalcSoapBindingImpl turns a generated class name of this package ending
        // in .calc.CalcSoapBindingImpl into the full name of this class, so the deployed service
        // runs these methods.
        String deploy = new String(Files.readAllBytes(Paths.get(DEPLOY)), StandardCharsets.UTF_8)
                .replace("calc.CalcSoapBindingImpl", "CalcServer");
        // Takes the text from the first <service up to the end of the first </service>; the +10
        // covers that closing tag's 10 characters.
        String service = deploy.substring(deploy.indexOf("<service"), deploy.indexOf("</service>") + 10);
        // The copy is renamed SecureCalc, and a request flow running WSDoAllReceiver for the
        // UsernameToken action, with Passwords as its password callback, is inserted after the
        // text encoded\">.
        String secure = service.replace("name=\"CalcPort\"", "name=\"SecureCalc\"").replace("encoded\">",
                "encoded\"><requestFlow><handler type=\"java:org.apache.ws.axis.security.WSDoAllReceiver\">"
                + "<parameter name=\"action\" value=\"UsernameToken\"/>"
                + "<parameter name=\"passwordCallbackClass\" value=\"" + Passwords.class.getName() + "\"/>"
                + "</handler></requestFlow>");
        // The URLMapper in the http transport's request flow picks the service from the request
        // path, so /services/CalcPort, /services/SecureCalc and /digest/CalcPort each reach their
        // service by name.
        String config = deploy.replace("</deployment>",
                "<handler name=\"URLMapper\" type=\"java:org.apache.axis.handlers.http.URLMapper\"/>"
                + "<transport name=\"http\"><requestFlow><handler type=\"URLMapper\"/></requestFlow></transport>"
                + secure + "</deployment>");
        server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
        // The SECURITY option gives the context a ConstraintSecurityHandler, which the cast below
        // relies on.
        context = new ServletContextHandler(ServletContextHandler.SECURITY);
        ConstraintMapping digest = new ConstraintMapping();
        digest.setConstraint(new Constraint(Constraint.__DIGEST_AUTH, "user"));
        digest.getConstraint().setAuthenticate(true);
        digest.setPathSpec("/digest/*");
        ConstraintSecurityHandler security = (ConstraintSecurityHandler) context.getSecurityHandler();
        security.addConstraintMapping(digest);
        security.setAuthenticator(new DigestAuthenticator());
        UserStore users = new UserStore();
        users.addUser("bob", new Password("pw"), new String[] { "user" });
        HashLoginService login = new HashLoginService("calc");
        login.setUserStore(users);
        security.setLoginService(login);
        // The engine reads the assembled deployment from memory rather than from a file.
        AxisServer engine = new AxisServer(new FileProvider(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))));
        engine.setName("axis");
        context.setAttribute("axisAxisEngine", engine); // where AxisServlet "axis" looks for its engine
        // One holder mapped to two paths, so a single AxisServlet instance serves both the open
        // path and the digest-protected one.
        ServletHolder axis = new ServletHolder("axis", AxisServlet.class);
        context.addServlet(axis, "/services/*");
        context.addServlet(axis, "/digest/*");
        context.addServlet(WsProxy.class, "/proxy");
        server.setHandler(context);
        server.start();
        // The URL and the endpoint parameters depend on the port picked at start, so they can only
        // be set after server.start().
        url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        context.setInitParameter("calc.endpoint", url + "/services/CalcPort");
        context.setInitParameter("secure.endpoint", url + "/services/SecureCalc");
        context.setInitParameter("digest.endpoint", url + "/digest/CalcPort");
    }

    /** A session of a node servlet of this web application, as the node's request gives it. */
    static SCESession session() {
        // The dynamic proxy answers getRequestURL with the URL of a CalcNode page and every other
        // method with null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(CalcServer.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class },
                (proxy, method, args) -> method.getName().equals("getRequestURL") ? new StringBuffer(url + "/CalcNode") : null);
        // This servlet is never initialised, so it overrides getServletContext to return the Jetty
        // context and getServletName to give CalcNode.
        HttpServlet servlet = new HttpServlet() {
            public ServletContext getServletContext() {
                return context.getServletContext();
            }

            public String getServletName() {
                return "CalcNode";
            }
        };
        // No response object is passed.
        return SCESession.getSession(request, null, servlet, "test");
    }
}
