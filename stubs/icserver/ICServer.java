/*
 * Stand-in for the IC (Intelligent Contact) server and its two connector web applications:
 * /icconnector (VOX commands, package connectivity.ic) and /icconnectorweb (web commands, package
 * connectivity.ic.web). It is not the real server. It keeps the VDUs and their fields from the
 * requests it gets, answers alarms, new calls, workflow invocations and transfers from them, and
 * records alarms, transfers, workflows and calls gone for tests to read. Tests mount its servlets
 * beside the dialog node in an embedded Jetty 9.4 on 127.0.0.1, so the runtime reaches it on the
 * host and port of the dialog request, as it reaches the real connector.
 */
package icserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class ICServer {

    /** VDU id -> field name -> value. */
    public final Map<String, Map<String, String>> vdus = new ConcurrentHashMap<>();
    /** "name|type|description" of each alarm. */
    public final List<String> alarms = Collections.synchronizedList(new ArrayList<String>());
    /** "vduid|extension" of each transfer. */
    public final List<String> transfers = Collections.synchronizedList(new ArrayList<String>());
    /** "vduid|workflow" of each workflow invocation. */
    public final List<String> workflows = Collections.synchronizedList(new ArrayList<String>());
    /** VDU ids of the calls that ended. */
    public final List<String> callsGone = Collections.synchronizedList(new ArrayList<String>());

    private final Set<String> requestIds = ConcurrentHashMap.newKeySet();
    private final AtomicInteger counter = new AtomicInteger();

    /** Adds the four connector servlets to a context mounted at "/". */
    public void mount(ServletContextHandler context) {
        context.addServlet(new ServletHolder(new RequestId()), "/icconnector/RequestID");
        context.addServlet(new ServletHolder(new RequestId()), "/icconnectorweb/RequestID");
        context.addServlet(new ServletHolder(new Vox()), "/icconnector/ICConnectorServer");
        context.addServlet(new ServletHolder(new Web()), "/icconnectorweb/ICConnectorWebServer");
    }

    static void reply(HttpServletResponse resp, String line) throws IOException {
        resp.setContentType("text/plain; charset=UTF-8");
        resp.getWriter().println(URLEncoder.encode(line, "UTF-8"));
    }

    class RequestId extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            String id = "R" + counter.incrementAndGet();
            requestIds.add(id);
            resp.setContentType("text/plain; charset=UTF-8");
            resp.getWriter().println(id);
        }
    }

    /** Takes a request id once; an unknown or used one is refused. */
    boolean useRequestId(String id) {
        return id != null && requestIds.remove(id);
    }

    Map<String, String> vdu(String id) {
        Map<String, String> vdu = id == null ? null : vdus.get(id);
        if (vdu == null) {
            throw new IllegalArgumentException("unknown VDU " + id);
        }
        return vdu;
    }

    String newCall() {
        String id = "V" + counter.incrementAndGet();
        vdus.put(id, new ConcurrentHashMap<String, String>());
        return id;
    }

    /** VOX syntax: [VOX.verb("a","b")][reqID]. Replies echo the verb, or start with "ICC Error". */
    class Vox extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            String msg = req.getParameter("icconnectorMessage");
            String reqId = req.getParameter("reqid");
            try {
                int open = msg.indexOf('(');
                int close = msg.lastIndexOf(")][");
                if (!msg.startsWith("[VOX.") || open < 0 || close < open) {
                    throw new IllegalArgumentException("bad command " + msg);
                }
                if (!useRequestId(reqId) || !msg.endsWith("][" + reqId + "]")) {
                    throw new IllegalArgumentException("bad request id " + reqId);
                }
                String verb = msg.substring(5, open);
                String inner = msg.substring(open + 1, close);
                String[] args = inner.substring(1, inner.length() - 1).split("\",\"", -1);
                reply(resp, answer(verb, args));
            } catch (RuntimeException e) {
                reply(resp, "ICC Error " + e.getMessage());
            }
        }

        String answer(String verb, String[] args) {
            if (verb.equals("alarm") && args.length == 3) {
                alarms.add(args[0] + "|" + args[1] + "|" + args[2]);
                return "[VOX.alarm(\"" + args[0] + "\")]";
            } else if (verb.equals("setvdu") && args.length == 3) {
                vdu(args[0]).put(args[1], args[2]);
                return "[VOX.setvdu(\"" + args[1] + "\")]";
            } else if (verb.equals("getvdu") && args.length == 2) {
                String value = vdu(args[0]).get(args[1]);
                return "[VOX.getvdu(\"" + args[1] + "\",\"" + (value == null ? "" : value) + "\")]";
            } else if (verb.equals("callgone") && args.length == 1) {
                vdu(args[0]);
                vdus.remove(args[0]);
                callsGone.add(args[0]);
                return "[VOX.callgone(\"" + args[0] + "\")]";
            }
            throw new IllegalArgumentException("unknown command " + verb);
        }
    }

    /**
     * Web syntax: reqid carries "id&timeout=..&cmdType=..&key=value..&channel=..". Alarm texts, field
     * values and workflow input values come URL-encoded each and are decoded after the split.
     */
    class Web extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            String all = req.getParameter("reqid");
            try {
                String[] parts = all.split("&");
                if (!useRequestId(parts[0])) {
                    throw new IllegalArgumentException("bad request id " + parts[0]);
                }
                Map<String, String> params = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq > 0) {
                        params.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                    }
                }
                reply(resp, "status=ok" + answer(params));
            } catch (RuntimeException e) {
                reply(resp, "status=failed&errorMsg=" + e.getMessage());
            }
        }

        String answer(Map<String, String> params) {
            String cmd = String.valueOf(params.get("cmdType"));
            String id = params.get("vdu_id");
            switch (cmd) {
            case "NewCall":
                return "&vdu_id=" + newCall() + "&end";
            case "Alarm":
                alarms.add(decode(params.get("alarmName")) + "|" + decode(params.get("alarmType")) + "|" + decode(params.get("alarmDescription")));
                return "";
            case "SetVDU":
                vdu(id).put(params.get("fieldName"), decode(params.get("fieldValue")));
                return "";
            case "GetVDU":
                String value = vdu(id).get(params.get("fieldName"));
                return "&value=" + (value == null ? "" : value);
            case "Transfer":
                vdu(id);
                transfers.add(id + "|" + params.get("transferExt"));
                return "";
            case "TR1":
            case "TR2":
                return workflow(cmd, vdu(id), id, params);
            default:
                throw new IllegalArgumentException("unknown command " + cmd);
            }
        }

        /**
         * A workflow stores its inputs as the VDU fields param1, param2, ... and, for TR2, answers
         * each output field with the VDU field of that name.
         */
        String workflow(String cmd, Map<String, String> vdu, String id, Map<String, String> params) {
            workflows.add(id + "|" + params.get("workflowName"));
            String inputs = params.get("inputfields");
            if (inputs != null && !inputs.equals("<none>")) {
                for (String in : inputs.split(",(?=param\\d+\\|\")")) {
                    int bar = in.indexOf('|');
                    vdu.put(in.substring(0, bar), decode(in.substring(bar + 2, in.length() - 1)));
                }
            }
            String outputs = params.get("outputfields");
            if (cmd.equals("TR1") || outputs == null || outputs.equals("<none>")) {
                return "";
            }
            StringBuilder fields = new StringBuilder();
            for (String out : outputs.split("\\|")) {
                String name = out.replace("\"", "");
                String value = vdu.get(name);
                fields.append(fields.length() == 0 ? "" : ",")
                      .append('"').append(name).append("\"|\"").append(value == null ? "" : value).append('"');
            }
            return "&field=" + fields;
        }

        String decode(String value) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
