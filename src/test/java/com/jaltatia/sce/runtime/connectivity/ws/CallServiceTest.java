/*
 * Drives CallService against the service CalcServer hosts and checks the session variables it
 * fills from each reply. Each test builds a fresh SCESession on CalcServer's context and puts its
 * input and output variables in it. It then configures a CalcCall with the operation, typed in and
 * out parameters and, where needed, headers or authentication, and calls execute. Endpoints, user
 * names and passwords are given as names of context init parameters, which start sets once before
 * all tests. A failing call surfaces as SCERuntimeException.
 */
package com.jaltatia.sce.runtime.connectivity.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jaltatia.ade.common.utils.crypto.Crypto;
import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.SimpleCollection;
import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.net.ServerSocket;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Web service calls of CallService against the test service of CalcServer, through the client
 * classes that WSDL2Java generated from its WSDL. The nested classes are written as the designer
 * generates a node's web service operation.
 */
public class CallServiceTest {

    /**
     * Namespace for the xsd: types; the operation and the bean types use urn:calc.
     */
    static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The settings every generated operation of the test service makes. */
    static abstract class CalcCall extends CallService {
        /**
         * endPoint receives the name of an init parameter that holds the URL, such as
         * calc.endpoint, not the URL itself.
         */
        CalcCall(SCESession session, String operation, String endPoint) {
            super(session);
            setPackageName("com.jaltatia.sce.runtime.connectivity.ws.calc");
            setServiceName("CalcService");
            setOperation(new QName("urn:calc", operation));
            setEndPoint(endPoint);
        }

        /**
         * Fixes the last flag to false; var names the session variable, isBean maps it field by
         * field onto a bean, and isArray maps it to a collection.
         */
        void in(String name, String type, String var, boolean isBean, boolean isArray) {
            addInParameter(new QName("", name), type(type), var, isBean, isArray, false);
        }

        void out(String name, String type, String var, boolean isBean, boolean isArray) {
            addOutParameter(new QName("", name), type(type), var, isBean, isArray, false);
        }

        /**
         * xsd:int becomes {XSD}int by dropping the four-character prefix; any other name, such as
         * Customer, is taken as a type in urn:calc.
         */
        static QName type(String type) {
            return type.startsWith("xsd:") ? new QName(XSD, type.substring(4)) : new QName("urn:calc", type);
        }
    }

    public static class AddCall extends CalcCall {
        public AddCall(SCESession session) {
            // The one-argument constructor uses calc.endpoint; the two-argument one lets DownCall,
            // secureAdd and the digest test send the same add operation elsewhere.
            this(session, "calc.endpoint");
        }

        AddCall(SCESession session, String endPoint) {
            super(session, "add", endPoint);
            in("a", "xsd:int", "a", false, false);
            in("b", "xsd:int", "b", false, false);
            out("sum", "xsd:int", "sum", false, false);
        }
    }

    /** The add operation on a service that is down. */
    public static class DownCall extends AddCall {
        public DownCall(SCESession session) {
            super(session, "down.endpoint");
        }
    }

    /** Swaps a and b, which are each an IN/OUT parameter. */
    public static class SwapCall extends CalcCall {
        public SwapCall(SCESession session) {
            super(session, "swap", "calc.endpoint");
            in("a", "xsd:int", "a", false, false);
            in("b", "xsd:int", "b", false, false);
            // Outputs named like the inputs write the swapped values back into the same variables
            // a and b.
            out("a", "xsd:int", "a", false, false);
            out("b", "xsd:int", "b", false, false);
        }
    }

    static SCESession session;

    public static String serverUrl() {
        return CalcServer.url;
    }

    @BeforeAll
    public static void start() throws Exception {
        CalcServer.start();
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so down.endpoint points at a service that is down.
        try (ServerSocket closed = new ServerSocket(0)) {
            CalcServer.context.setInitParameter("down.endpoint", "http://127.0.0.1:" + closed.getLocalPort() + "/services/CalcPort");
        }
        // The secured calls refer to these parameters by name: auth selects the Username Token,
        // right and wrong hold the Crypto.encrypt form of the accepted password and of a rejected
        // one, and clear is false.
        CalcServer.context.setInitParameter("auth", CallService.USERNAME_TOKEN);
        CalcServer.context.setInitParameter("user", "alice");
        CalcServer.context.setInitParameter("right", new String(Crypto.encrypt("secret".getBytes())));
        CalcServer.context.setInitParameter("wrong", new String(Crypto.encrypt("guess".getBytes())));
        CalcServer.context.setInitParameter("clear", "false");
        // This parameter and the two after it do the same for the Digest call: its mode, user and
        // encrypted password.
        CalcServer.context.setInitParameter("digest", CallService.DIGEST);
        CalcServer.context.setInitParameter("bob", "bob");
        CalcServer.context.setInitParameter("bobPassword", new String(Crypto.encrypt("pw".getBytes())));
    }

    /**
     * Takes name, value pairs and adds a simple variable for each; an odd count fails on the last
     * name with ArrayIndexOutOfBoundsException.
     */
    static SCESession session(String... simpleVariables) {
        SCESession session = CalcServer.session();
        for (int i = 0; i < simpleVariables.length; i += 2) {
            session.putVariable(SimpleVariable.createSimpleVariable(simpleVariables[i], simpleVariables[i + 1], null, session, false, false));
        }
        return session;
    }

    static String value(SCESession session, String name) {
        return session.getVariableField(name).getStringValue();
    }

    @Test
    void simpleInputsFillTheOutputVariable() {
        SCESession session = session("a", "2", "b", "3", "sum", "");
        // 2 plus 3 arrives in sum as the string 5.
        new AddCall(session).execute();
        assertEquals("5", value(session, "sum"));
    }

    @Test
    void twoOutputsFillEachVariable() {
        SCESession session = session("a", "17", "b", "5", "q", "", "r", "");
        // An anonymous subclass because CalcCall is abstract; divide has two outputs, so 17 and 5
        // put 3 in q and 2 in r.
        CalcCall call = new CalcCall(session, "divide", "calc.endpoint") { };
        call.in("a", "xsd:int", "a", false, false);
        call.in("b", "xsd:int", "b", false, false);
        call.out("quotient", "xsd:int", "q", false, false);
        call.out("remainder", "xsd:int", "r", false, false);
        call.execute();
        assertEquals("3", value(session, "q"));
        assertEquals("2", value(session, "r"));
    }

    @Test
    void beanInputAndOutputMapToComplexVariableFields() {
        SCESession session = session();
        String[] fields = { "name", "age" };
        session.putVariable(ComplexVariable.createComplexVariable("person", fields, new String[] { "ann", "41" }, null, session, false, false));
        session.putVariable(ComplexVariable.createComplexVariable("result", fields, new String[] { "", "" }, null, session, false, false));
        // person maps field by field onto the Customer bean; the server upper-cases the name and
        // adds one to the age, and the returned bean fills result's name and age, 41 becoming 42.
        CalcCall call = new CalcCall(session, "older", "calc.endpoint") { };
        call.in("customer", "Customer", "person", true, false);
        call.out("olderReturn", "Customer", "result", true, false);
        call.execute();
        assertEquals("ANN", value(session, "result:name"));
        assertEquals("42", value(session, "result:age"));
    }

    @Test
    void beanInOutParametersOfSeveralOutputsGoInHolders() {
        SCESession session = session();
        String[] fields = { "name", "age" };
        session.putVariable(ComplexVariable.createComplexVariable("first", fields, new String[] { "ann", "41" }, null, session, false, false));
        session.putVariable(ComplexVariable.createComplexVariable("second", fields, new String[] { "bob", "7" }, null, session, false, false));
        // Both beans are in and out parameters, so both travel in holders; after the swap, first
        // has the second's name and second has the first's age.
        CalcCall call = new CalcCall(session, "swapCustomers", "calc.endpoint") { };
        call.in("first", "Customer", "first", true, false);
        call.in("second", "Customer", "second", true, false);
        call.out("first", "Customer", "first", true, false);
        call.out("second", "Customer", "second", true, false);
        call.execute();
        assertEquals("bob", value(session, "first:name"));
        assertEquals("41", value(session, "second:age"));
    }

    @Test
    void arrayMapsToCollection() {
        SCESession session = session("count", "");
        IVariable values = SimpleVariable.createSimpleVariable("values", "", null, session, false, false);
        session.putVariable(values);
        // addCollection makes values a collection whose rows 30, 10 and 20 are sent as the int
        // array.
        SimpleCollection input = (SimpleCollection) values.addCollection();
        for (String v : new String[] { "30", "10", "20" }) {
            input.append(v);
        }
        session.putVariable(SimpleVariable.createSimpleVariable("sorted", "", null, session, false, false));
        CalcCall call = new CalcCall(session, "sort", "calc.endpoint") { };
        call.in("values", "ArrayOf_xsd_int", "values", false, true);
        call.out("sorted", "ArrayOf_xsd_int", "sorted", false, true);
        call.out("count", "xsd:int", "count", false, false);
        // count comes back as 3 and sorted becomes a collection; stepping it with reset, hasMore
        // and next makes value read each row in turn, giving 10 20 30.
        call.execute();
        assertEquals("3", value(session, "count"));
        ICollection sorted = session.getVariable("sorted").getCollection();
        StringBuilder rows = new StringBuilder();
        sorted.reset();
        while (sorted.hasMore()) {
            sorted.next();
            rows.append(value(session, "sorted")).append(' ');
        }
        assertEquals("10 20 30 ", rows.toString());
    }

    @Test
    void integerCollectionIsSentAsArray() {
        SCESession session = session("total", "");
        IVariable values = SimpleVariable.createSimpleVariable("values", "", null, session, false, false);
        session.putVariable(values);
        ((SimpleCollection) values.addCollection()).append("12345678901234567890");
        ((SimpleCollection) values.getCollection()).append("1");
        CalcCall call = new CalcCall(session, "total", "calc.endpoint") { };
        // The first row, 12345678901234567890, exceeds the long range; sent as ArrayOf_xsd_integer
        // it adds to 1 exactly, giving 12345678901234567891.
        call.in("values", "ArrayOf_xsd_integer", "values", false, true);
        call.out("total", "xsd:integer", "total", false, false);
        call.execute();
        assertEquals("12345678901234567891", value(session, "total"));
    }

    @Test
    void headersAreSentFromVariablesAndReadBack() {
        SCESession session = session("text", "hi", "answer", "", "token", "t-1", "tokenEcho", "", "ticket", "k-7");
        CalcCall call = new CalcCall(session, "echo", "calc.endpoint") { };
        call.in("text", "xsd:string", "text", false, false);
        call.out("echoReturn", "xsd:string", "answer", false, false);
        // OUT sends token as X-Token and IN reads X-Token-Echo into tokenEcho; the INOUT SOAP
        // headers send a variable and write the answer back into it, so ticket becomes k-7-seen
        // and info's id and owner fields, sent as child elements, each come back with -seen.
        call.addHTTPHeader("X-Token", "token", WsHeader.Directions.OUT);
        call.addHTTPHeader("X-Token-Echo", "tokenEcho", WsHeader.Directions.IN);
        call.addSOAPHeader("Ticket", "ticket", WsHeader.Directions.INOUT, "urn:calc", "", false, "");
        session.putVariable(ComplexVariable.createComplexVariable("info", new String[] { "id", "owner" }, new String[] { "9", "ann" }, null, session, false, false));
        call.addSOAPHeader("Info", "info", WsHeader.Directions.INOUT, "urn:calc", "", false, "");
        call.execute();
        assertEquals("9-seen", value(session, "info:id"));
        assertEquals("ann-seen", value(session, "info:owner"));
        assertEquals("hi", value(session, "answer"));
        assertEquals("t-1", value(session, "tokenEcho"));
        assertEquals("k-7-seen", value(session, "ticket"));
    }

    @Test
    void nullHttpHeaderIsNotSent() {
        // The token variable holds __DD_NULL; tokenEcho keeping its empty value shows that X-Token
        // was not sent with that text.
        SCESession session = session("text", "hi", "answer", "", "token", "__DD_NULL", "tokenEcho", "");
        CalcCall call = new CalcCall(session, "echo", "calc.endpoint") { };
        call.in("text", "xsd:string", "text", false, false);
        call.out("echoReturn", "xsd:string", "answer", false, false);
        call.addHTTPHeader("X-Token", "token", WsHeader.Directions.OUT);
        call.addHTTPHeader("X-Token-Echo", "tokenEcho", WsHeader.Directions.IN);
        call.execute();
        assertEquals("hi", value(session, "answer"));
        assertEquals("", value(session, "tokenEcho"));
    }

    @Test
    void emptyChildOfReturnedSoapHeaderEmptiesItsField() {
        SCESession session = session("text", "hi", "answer", "");
        // The empty id child comes back empty rather than as -seen and leaves info:id empty, while
        // owner still gets -seen.
        session.putVariable(ComplexVariable.createComplexVariable("info", new String[] { "id", "owner" }, new String[] { "", "ann" }, null, session, false, false));
        CalcCall call = new CalcCall(session, "echo", "calc.endpoint") { };
        call.in("text", "xsd:string", "text", false, false);
        call.out("echoReturn", "xsd:string", "answer", false, false);
        call.addSOAPHeader("Info", "info", WsHeader.Directions.INOUT, "urn:calc", "", false, "");
        call.execute();
        assertEquals("", value(session, "info:id"));
        assertEquals("ann-seen", value(session, "info:owner"));
    }

    /**
     * Each setter gets the name of an init parameter set in start; the password name chooses
     * between the accepted and the rejected encrypted password.
     */
    static AddCall secureAdd(SCESession session, String password) {
        AddCall call = new AddCall(session, "secure.endpoint");
        call.setAuthentication("auth");
        call.setUserName("user");
        call.setPassword(password);
        call.setSendPasswordInClear("clear");
        return call;
    }

    @Test
    void usernameTokenPassesWithTheRightPasswordOnly() {
        SCESession session = session("a", "4", "b", "5", "sum", "");
        // With the accepted password, 4 plus 5 gives 9.
        secureAdd(session, "right").execute();
        assertEquals("9", value(session, "sum"));
        SCESession refused = session("a", "4", "b", "5", "sum", "");
        // The rejected password makes execute throw, and sum keeps its empty value because no
        // reply was mapped into it.
        assertThrows(SCERuntimeException.class, () -> secureAdd(refused, "wrong").execute());
        assertEquals("", value(refused, "sum"));
    }

    @Test
    void digestAuthenticationAnswersTheServersChallenge() {
        SCESession session = session("a", "6", "b", "7", "sum", "");
        // digest.endpoint lies under /digest/, so the server challenges the call; answering with
        // the Digest user and password parameters lets 6 plus 7 give 13.
        AddCall call = new AddCall(session, "digest.endpoint");
        call.setAuthentication("digest");
        call.setUserName("bob");
        call.setPassword("bobPassword");
        call.execute();
        assertEquals("13", value(session, "sum"));
    }

    @Test
    void serviceDownGivesRuntimeError() {
        SCESession session = session("a", "2", "b", "3", "sum", "");
        // Nothing listens at down.endpoint; the expected message ends at the colon, with nothing
        // after it.
        SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> new DownCall(session).execute());
        assertEquals("Error on Web Service call:", e.getMessage());
    }
}
