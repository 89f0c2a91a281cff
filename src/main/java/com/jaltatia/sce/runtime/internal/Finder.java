package com.jaltatia.sce.runtime.internal;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Common part of the finders. An application's generated classes are in the package "flow"
 * (subflow nodes in "flow.subflow.&lt;Subflow&gt;", prompts in "flow.prompt"); its resources are
 * under /data/&lt;language&gt;/&lt;kind&gt;/ of the web application (/data/&lt;kind&gt;/ without a language).
 */
class Finder {
	private final String language;
	private final String kind;

	Finder(String language, String kind) {
		this.language = language;
		this.kind = kind;
	}

	/** @return the application-relative path of the named resource */
	public String resolveResourceName(String fileName) {
		return "/data/" + (language == null ? "" : language + "/") + kind + "/" + fileName;
	}

	/** @return a new instance of the application's class of that name */
	static Object newInstance(String className) {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			return Class.forName(className, true, loader).newInstance();
		} catch (Exception e) {
			throw new SCERuntimeException("Unable to instantiate " + className, e);
		}
	}

	/** @return the root element of an XML resource of the application */
	static Element readXml(SCESession mySession, String path) throws Exception {
		InputStream in = mySession.getServlet().getServletContext().getResourceAsStream(path);
		if (in == null)
			throw new SCERuntimeException("Resource not found: " + path);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
	}

	/** @return the text of the first child element of that name, or null */
	static String text(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
