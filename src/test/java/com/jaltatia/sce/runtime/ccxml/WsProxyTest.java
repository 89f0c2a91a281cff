/*
 * Calls WsProxy at /proxy on the server that CallServiceTest starts, naming one of that test's
 * call classes and passing its inputs as query parameters, then checks the script lines it
 * answers. Each answer lists the output variables first, then proxyResult and proxyResultMessage.
 */
package com.jaltatia.sce.runtime.ccxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtime.connectivity.ws.CallServiceTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** WsProxy, served at /proxy beside the test web service, as a ccxml script calls it. */
public class WsProxyTest {

    @BeforeAll
    static void start() throws Exception {
        // Starts the shared test web service before any test sends a request.
        CallServiceTest.start();
    }

    static String get(String query) throws Exception {
        try (InputStream in = new URL(CallServiceTest.serverUrl() + "/proxy?" + query).openStream();
             Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the body as one token; hasNext guards an empty body, which
            // comes back as an empty string.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    void answersWithTheOutputsAndOkay() throws Exception {
        String body = get("classname=" + CallServiceTest.AddCall.class.getName() + "&a=2&b=3");
        // Carriage returns are stripped so the comparison holds whatever line ending the proxy
        // writes.
        assertEquals("sum = \"5\";\nproxyResult = \"OKAY\";\nproxyResultMessage = \"\";\n", body.replace("\r", ""));
    }

    @Test
    void sendsAnInOutParameterWithTheRequestsValue() throws Exception {
        String body = get("classname=" + CallServiceTest.SwapCall.class.getName() + "&a=2&b=3");
        // With a=2 and b=3 each parameter is sent with the request's value and comes back holding
        // the other one.
        assertEquals("a = \"3\";\nb = \"2\";\nproxyResult = \"OKAY\";\nproxyResultMessage = \"\";\n", body.replace("\r", ""));
    }

    @Test
    void answersFailWithTheMessageOnAnError() throws Exception {
        String body = get("classname=" + CallServiceTest.DownCall.class.getName() + "&a=2&b=3");
        assertTrue(body.startsWith("proxyResult = \"FAIL\";"), body);
        assertTrue(body.contains("proxyResultMessage = \"com.jaltatia.sce.runtimecommon.SCERuntimeException: Error on Web Service call:"), body);
    }
}
