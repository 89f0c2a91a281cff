/*
 * Stand-in for the CTI connector web application (/cticonnector/*) that the ir, vp and other
 * platforms call over HTTP on the host and port of the dialog request. The real connector commands
 * a telephone switch; this one keeps a table of calls per channel (or extension) and changes it
 * from the requests it gets. Not a product class: a test and example stand-in.
 */
package cti;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CTIConnectorServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/** One call: ani, dnis, station extension, ucid, uui, state; plus the parties of a conference. */
	static class Call {
		String id, ani, dnis, ext, ucid, uui, state;
		Set<String> parties = new HashSet<String>();

		String record() throws IOException {
			return "callid=" + enc(id) + "&ani=" + enc(ani) + "&dnis=" + enc(dnis) + "&stationextension=" + enc(ext)
				+ "&ucid=" + enc(ucid) + "&uui=" + enc(uui) + "&state=" + enc(state);
		}
	}

	private final AtomicInteger nextId = new AtomicInteger(100);
	/** channel (or extension) -> call id -> call */
	private final Map<String, Map<String, Call>> channels = new HashMap<String, Map<String, Call>>();

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String op = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
		Map<String, String> p = params(req.getQueryString());
		String reply;
		synchronized (channels) {
			try {
				reply = handle(op, p);
			}
			catch (IllegalStateException e) {
				reply = "error:" + enc(e.getMessage());
			}
		}
		resp.setContentType("text/plain; charset=UTF-8");
		// The client URL-decodes the whole line, then splits it at '&' and '='.
		resp.getWriter().println(reply);
	}

	/** The client encodes the whole parameter string at once and appends the key as "&k=". */
	static Map<String, String> params(String query) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (query == null) return p;
		int k = query.lastIndexOf("&k=");
		for (String pair : URLDecoder.decode(k < 0 ? query : query.substring(0, k), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return p;
	}

	private String handle(String op, Map<String, String> p) throws IOException {
		String channel = p.containsKey("channel") ? p.get("channel") : p.get("extension");
		if (channel == null) throw new IllegalStateException("No channel or extension");
		if (op.equals("CTIEnd")) {
			channels.remove(channel);
			return "ended";
		}
		Map<String, Call> calls = channels.get(channel);
		if (calls == null) {
			// The call that reached this channel when the session began.
			calls = new LinkedHashMap<String, Call>();
			channels.put(channel, calls);
			newCall(calls, "unknown", channel, channel, "", "established");
		}
		if (op.equals("CallInfoInitialCall")) return calls.values().iterator().next().record();
		if (op.equals("CallInfo")) return call(calls, p.get("callid")).record();
		if (op.equals("Dial")) return newCall(calls, channel, callee(p), channel, p.get("uui"), "established").record();
		if (op.equals("BlindCall")) {
			Call held = call(calls, p.get("holdAddress"));
			Call called = newCall(calls, held.ani, callee(p), channel, p.get("uui"), "delivered");
			held.state = "transfered";
			return called.record();
		}
		if (op.equals("ConsultationCall")) {
			Call held = call(calls, p.get("holdAddress"));
			Call called = newCall(calls, channel, callee(p), channel, p.get("uui"), "delivered");
			held.state = "held";
			if ("true".equals(p.get("transferOnRing"))) held.state = called.state = "transfered";
			return held.record() + "&" + called.record();
		}
		if (op.equals("Hold")) return setState(call(calls, p.get("callid")), "established", "held").record();
		if (op.equals("Retrieve")) return setState(call(calls, p.get("callid")), "held", "established").record();
		if (op.equals("Disconnect")) {
			Call c = call(calls, p.get("callid"));
			c.state = "disconnected";
			return c.record();
		}
		if (op.equals("Transfer") || op.equals("Conference")) {
			Call held = call(calls, p.get("heldcallid"));
			Call active = call(calls, p.get("activeCallId"));
			if (!held.state.equals("held")) throw new IllegalStateException("Call " + held.id + " is not held");
			held.state = active.state = op.equals("Transfer") ? "transfered" : "conferenced";
			return (op.equals("Transfer") ? held : active).record();
		}
		if (op.equals("ConferenceParty") || op.equals("DisconnectParty")) {
			Call c = call(calls, p.get("callid"));
			String party = p.get("partyNumber");
			if (op.equals("ConferenceParty")) {
				if (c.state.equals("disconnected")) throw new IllegalStateException("Call " + c.id + " is disconnected");
				c.parties.add(party);
			}
			else if (!c.parties.remove(party)) {
				throw new IllegalStateException("No party " + party + " in call " + c.id);
			}
			c.state = "conferenced";
			return c.record();
		}
		throw new IllegalStateException("Unknown request " + op);
	}

	private Call newCall(Map<String, Call> calls, String ani, String dnis, String ext, String uui, String state) {
		Call c = new Call();
		c.id = String.valueOf(nextId.getAndIncrement());
		c.ani = ani;
		c.dnis = dnis;
		c.ext = ext;
		c.ucid = String.format("%020d", Long.parseLong(c.id));
		c.uui = uui == null || uui.equals("null") ? "" : uui;
		c.state = state;
		calls.put(c.id, c);
		return c;
	}

	private static Call call(Map<String, Call> calls, String id) {
		Call c = calls.get(id);
		if (c == null) throw new IllegalStateException("No such call " + id);
		return c;
	}

	private static String callee(Map<String, String> p) {
		String callee = p.get("callee");
		if (callee == null || callee.length() == 0) throw new IllegalStateException("No number to call");
		return callee;
	}

	private static Call setState(Call c, String from, String to) {
		if (!c.state.equals(from)) throw new IllegalStateException("Call " + c.id + " is " + c.state);
		c.state = to;
		return c;
	}

	private static String enc(String v) throws IOException {
		return URLEncoder.encode(v, "UTF-8");
	}
}
