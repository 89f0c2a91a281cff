/*
 * Stand-in for the CTI simulator that the desktop platform's CTI operations call over TCP on this
 * machine (port 5555, or the system property sage.cti.simulator.port). It plays a phone with the
 * initial call "0" and the outgoing call "1" (the ids the desktop operations use), changes their
 * states from the requests it gets and answers each request line with one state line. Not a
 * product class: a test stand-in.
 */
package cti;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CTISimulator implements Runnable, AutoCloseable {
	private final ServerSocket server;
	/** call id -> state; call "0" is the call that reached the phone. */
	private final Map<String, String> calls = new HashMap<String, String>();
	private final Set<String> parties = new HashSet<String>();

	public CTISimulator(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		calls.put("0", "established");
		Thread t = new Thread(this, "cti-simulator");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Serves each connection on a thread of its own, so a connection that sends nothing holds up no other. */
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "cti-simulator-connection");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e) {
				// the server was closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
			// An operation that was built but never executed sends no line: it closes, or keeps its connection open.
			if (line != null) {
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				out.println(answer(line));
			}
		}
		catch (IOException e) {
			// the connection was closed
		}
	}

	synchronized String answer(String line) {
		int colon = line.indexOf(':');
		String req = colon < 0 ? line : line.substring(0, colon);
		String arg = colon < 0 ? "" : line.substring(colon + 1);
		String[] pair = arg.split("\\|");
		if (req.equals("callinfoInitialCall")) return calls.get("0");
		if (req.equals("callinfo")) return calls.containsKey(arg) ? calls.get(arg) : "Callinfo error";
		if (req.equals("dial")) {
			if (arg.trim().length() == 0) return "Dial error";
			if (isActive("1")) return "busy";
			calls.put("1", "established");
			return "established";
		}
		if (req.equals("blindcall")) {
			if (arg.trim().length() == 0 || !isActive("0")) return "Transfer error";
			calls.put("0", "transfered");
			return "delivered";
		}
		if (req.equals("consultationcall")) {
			if (arg.trim().length() == 0 || isActive("1")) return "Dial error";
			calls.put("0", "held");
			calls.put("1", "delivered");
			return "delivered:held";
		}
		if (req.equals("hold")) return change(arg, "established", "held", "Hold error");
		if (req.equals("retrieve")) return change(arg, "held", "established", "Retrieve error");
		if (req.equals("disconnect")) {
			if (!calls.containsKey(arg)) return "Disconnect error";
			calls.put(arg, "disconnected");
			return "disconnected";
		}
		if (req.equals("transfer") || req.equals("conference")) {
			if (pair.length != 2 || !"held".equals(calls.get(pair[0])) || !isActive(pair[1])) {
				return req.equals("transfer") ? "Transfer error" : "Conference error";
			}
			String state = req.equals("transfer") ? "transfered" : "conferenced";
			calls.put(pair[0], state);
			calls.put(pair[1], state);
			return state;
		}
		if (req.equals("conferenceparty")) {
			if (arg.length() == 0 || !calls.containsValue("conferenced")) return "Conference error";
			parties.add(arg);
			return "conferenced";
		}
		if (req.equals("disconnectconferenceparty")) {
			return parties.remove(arg) ? "conferenced" : "Conference error";
		}
		return "Unknown request";
	}

	private boolean isActive(String id) {
		String state = calls.get(id);
		return state != null && !state.equals("disconnected") && !state.equals("transfered");
	}

	private String change(String id, String from, String to, String error) {
		if (!from.equals(calls.get(id))) return error;
		calls.put(id, to);
		return to;
	}

	public void close() throws IOException {
		server.close();
	}

	/** Runs the simulator on the port the desktop operations use by default. */
	public static void main(String[] args) throws Exception {
		new CTISimulator(args.length > 0 ? Integer.parseInt(args[0]) : 5555);
		Thread.currentThread().join();
	}
}
