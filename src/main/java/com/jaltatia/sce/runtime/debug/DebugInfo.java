/*
 * Sends short XML-style messages over UDP from a session to a debugger whose host and port are
 * static. Each instance binds its own socket on localhost at a random port when built.
 * updateStatus only sends, while checkBreakPoint sends and then blocks until any reply datagram
 * comes back. A port of -1, which is the default, or a failed bind turns both into no-ops, and
 * close releases the socket.
 */
package com.jaltatia.sce.runtime.debug;

import com.jaltatia.sce.runtime.tracking.ReportInfo;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DebugInfo
{
    /**
     * Null when binding failed or after close; every sending method checks this first.
     */
    private DatagramSocket sock;
    private static String host = "";
    private static int port = -1;
    private static final int MAX_DATAGRAM_SIZE = 1024;
    private SCESession mySession;
    
    public DebugInfo(SCESession mySession)
    {
        this.mySession = mySession;
        boolean successfullyBound = false;
        int numTries = 100;
        // Picks a random port from 35000 to 64999: (int)(30000 * random) gives 0 to 29999, and
        // 35000 is then added.
        int bindingPort = (int)(30000 * Math.random()) + 35000;
        
        while (!successfullyBound && numTries > 0)
        {
            try
            {
                // Landing on the debugger's own port counts as a failed try, so the socket is
                // never bound to the port that messages go to.
                if (bindingPort == port)
                {
                    throw new Exception();
                }
                sock = new DatagramSocket(bindingPort, InetAddress.getByName("localhost"));
                sock.setReceiveBufferSize(MAX_DATAGRAM_SIZE);
                successfullyBound = true;
            }
            catch (Exception e)
            {
                bindingPort = (int)(30000 * Math.random()) + 35000;
                numTries--;
            }
        }

        // All 100 tries failed; the alarm is raised, but the constructor still returns normally
        // with no socket.
        if (numTries == 0)
        {
            sock = null;
            ReportInfo.alarm("Warning", "Opening debug port, could not find a port",
                mySession);
        }
        
        if (mySession.isDDTraceEnabled())
        {
            mySession.getTraceOutput().writeln(1, "Created Debug Info");
        }
    }
    
    public void updateStatus(String projectName, String servletName)
    {
        // Servlet names ending in AppRoot are never reported.
        if ((sock == null) || (port == -1) || servletName.endsWith("AppRoot"))
        {
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<message action=\"updatestatus\">");
        sb.append("<projectname value=\"" + projectName + "\"/>");
        sb.append("<servletname value=\"" + servletName + "\"/>");
        sb.append("</message >");
        sendMessage(sb.toString());
    }
    
    /**
     * Tells the debugger that the node is reached and waits for its answer, so that a breakpoint
     * holds the dialog until the debugger lets it go on. Does nothing while no port is set.
     */
    public void checkBreakPoint(String projectName, String servletName, String debugId, String nodeType)
    {
        if ((sock == null) || (port == -1))
        {
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<message action=\"checkbreakpoint\">");
        sb.append("<projectname value=\"" + projectName + "\"/>");
        sb.append("<servletname value=\"" + servletName + "\"/>");
        sb.append("<debugid value=\"" + debugId + "\"/>");
        sb.append("<nodetype value=\"" + nodeType + "\"/>");
        sb.append("</message >");
        sendMessage(sb.toString());
        try
        {
            // The reply's content is ignored, and only its arrival ends the wait. A receive error
            // is logged and the dialog goes on.
            sock.receive(new DatagramPacket(new byte[MAX_DATAGRAM_SIZE], MAX_DATAGRAM_SIZE));
        }
        catch (Exception e)
        {
            ReportInfo.alarm("Warning", "Waiting for the debugger", e, mySession); //$NON-NLS-1$
        }
    }

    private void sendMessage(String msg)
    {
        try
        {
            // Encodes with the platform default charset. The host is looked up by name on every
            // send, and any failure is logged rather than thrown.
            final byte[] bytes = msg.getBytes();
            final DatagramPacket message = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port);
            sock.send(message);
        }
        catch (Exception e)
        {
            ReportInfo.alarm("Warning", "Sending debug message", e, mySession); //$NON-NLS-1$
        }
    }
    
    public void close()
    {
        // The socket is null when no port could be bound
        if (sock != null)
        {
            sock.close();
        }
        sock = null;
    }
    
    /**
     * Host and port are static, so a change applies to the next message of every instance.
     */
    public static void setHost(String host)
    {
        DebugInfo.host = host;
    }
    
    public static void setPort(int port)
    {
        DebugInfo.port = port;
    }
    
    public static String getHost()
    {
        return host;
    }
    
    public static int getPort()
    {
        return port;
    }
}
