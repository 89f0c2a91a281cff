package com.jaltatia.sce.runtime.ccxml;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the servlets that a ccxml script calls from the client. GET and POST are served the
 * same way, by requestHandler.
 */
public abstract class BaseProxy extends HttpServlet {
    private static final long serialVersionUID = 1L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        requestHandler(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        requestHandler(request, response);
    }

    protected abstract void requestHandler(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;

    /**
     * Undoes the second URL-encoding the client gives the values of a dictionary or JSON object.
     * A null value gives "", and a value with no escape in it is returned unchanged.
     */
    protected String convertString(String value, SCESession session) {
        if (value == null) {
            return "";
        }
        if (value.indexOf('%') < 0) {
            return value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
