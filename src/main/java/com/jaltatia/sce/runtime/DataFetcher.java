package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Class DataFetcher provides the data files required for the application to
 * a client from the web-server.
 */
public class DataFetcher extends HttpServlet {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest
	 * , javax.servlet.http.HttpServletResponse)
	 */
	protected final void doGet(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		// GET and POST are served the same way.
		requestHandler(request, response);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest
	 * , javax.servlet.http.HttpServletResponse)
	 */
	protected final void doPost(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {
		requestHandler(request, response);
	}

	/**
	 * Sends data file specified in the request URL from the webserver to the
	 * client.
	 * 
	 * @param request
	 *            the request
	 * @param response
	 *            the response
	 * @throws ServletException
	 *             the servlet exception
	 * @throws IOException
	 *             Signals that an I/O error occurred.
	 */
	private final void requestHandler(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {

		String uri = request.getRequestURI();
		// The first "data" after the application name.
		int index = uri.indexOf("data", request.getContextPath().length());
		if (index == -1) {
			throw new SCERuntimeException("Invalid data request URI");
		}

		// throw away the application name.
		uri = uri.substring(index);
		ServletConfig cfg = getServletConfig();
		ServletContext ctx = cfg.getServletContext();
		String path = ctx.getRealPath(uri);
		int slash = uri.indexOf('/');
		// Maps the first segment after "data" to its real directory, e.g.
		// "/app/data/prompts/a.wav" gives "data/prompts/a.wav", so dataDir is the real path of
		// "data".
		String dataDir = ctx.getRealPath(slash == -1 ? uri : uri.substring(0, slash));
		if (!isWithin(dataDir, path)) {
			throw new SCERuntimeException("Invalid data request URI");
		}

		// Get the modified since date in the request headers
		long ifModifiedSince = request.getDateHeader("if-modified-since");

		// getDateHeader returns -1 when the header is absent, so only conditional requests are
		// checked.
		if (ifModifiedSince != -1) {

			File file = new File(path);

			// if this file has not been modified since the date specified in
			// the request headers (whole seconds, as HTTP dates have),
			// return an HTTP not modified indicator
			if (file.lastModified() / 1000 * 1000 <= ifModifiedSince) {
				response.sendError(HttpServletResponse.SC_NOT_MODIFIED);
				return;
			}
		}

		// Set the content type for audio files
		if (request.getRequestURI().endsWith(".wav")
				|| request.getRequestURI().endsWith(".ulaw")) {
			response.setHeader("Content-Type", "audio/x-wav");
		}

		if (request.getRequestURI().endsWith(".au")) {
			response.setHeader("Content-Type", "audio/x-au");
		}

		// set the HTTP headers for caching
		File file = new File(path);
		response.setDateHeader("Last-Modified", file.lastModified());
		response.setHeader("Content-Length", Long.toString(file.length()));

		// If any Cache-Control headers were sent, send back the same headers to
		// the client
		for (Enumeration e = request.getHeaders("Cache-Control"); e
				.hasMoreElements();) {
			String val = (String) e.nextElement();
			// The first value replaces any existing header and later ones are appended, so every
			// request value is echoed.
			if (response.containsHeader("Cache-Control")) {
				response.addHeader("Cache-Control", val);
			} else {
				response.setHeader("Cache-Control", val);
			}
		}

		InputStream fileStream = null;
		ServletOutputStream outputStream = null;
		try {
			fileStream = new FileInputStream(path);

			int bytesRead = 0;
			// Copies in 128 KiB (131072 byte) chunks.
			byte[] buffer = new byte[128 * 1024];
			outputStream = response.getOutputStream();
			do {
				bytesRead = fileStream.read(buffer, 0, buffer.length);
				if (bytesRead != -1) {
					outputStream.write(buffer, 0, bytesRead);

				}
			} while (bytesRead != -1);
		} catch (IOException e) {
			throw e;
		} finally {
			// Close failures are ignored so they cannot hide an exception from the copy.
			if (null != fileStream) {
				try {
					fileStream.close();
				} catch (Exception e2) {
				}
			}
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (Exception e2) {
				}
			}
		}

	}

	private static boolean isWithin(final String base, final String path)
			throws IOException {
		// getRealPath gives null when a path cannot be mapped to the file system, and such
		// requests are rejected.
		if (base == null || path == null) {
			return false;
		}
		String basePath = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		// The trailing separator keeps a sibling such as "/x/data2" from passing as inside
		// "/x/data"; canonical paths resolve ".." and symbolic links first.
		return target.equals(basePath) || target.startsWith(prefix);
	}
}
