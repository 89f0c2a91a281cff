package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The termination URL of the pages (JaltatiaSessionTerminationServlet?___DDSESSIONID=&lt;id&gt;): ends
 * the session and runs its end listeners. A session that is unknown or already ended gives 404.
 */
public class JaltatiaSessionTerminationServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		SCESession mySession = SCESession.findSession(request.getParameter(SCESession.SESSION_ID_PARAMETER));
		if (mySession == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		mySession.removeSession();
		response.setStatus(HttpServletResponse.SC_OK);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}
