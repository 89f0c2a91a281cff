/*
 * Builds an Email from the XML data file for a name and language: Finder resolves the path and
 * parses the file, then the subject, body and each attachment element are copied onto a new Email
 * bound to the session.
 */
package com.jaltatia.sce.runtime.internal;

import com.jaltatia.sce.runtime.Email;
import com.jaltatia.sce.runtimecommon.SCESession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads an email of the application from its data file /data/&lt;language&gt;/email/&lt;name&gt;.xml:
 * &lt;email&gt;&lt;subject/&gt;&lt;body/&gt;&lt;attachment type="INTERNAL|EXTERNAL"&gt;url&lt;/attachment&gt;&lt;/email&gt;.
 */
public class EmailFinder {
	private EmailFinder() {
	}

	public static Email load(String name, String language, SCESession mySession) throws Exception {
		// For example, name "welcome" and language "en" read /data/en/email/welcome.xml; a missing
		// resource throws.
		Element root = Finder.readXml(mySession, new Finder(language, "email").resolveResourceName(name + ".xml"));
		Email email = new Email();
		email.setSession(mySession);
		// Finder.text returns null when the element is absent, so a file without subject or body
		// leaves that value null.
		email.setEmailSubject(Finder.text(root, "subject"));
		email.setEmailBody(Finder.text(root, "body"));
		NodeList attachments = root.getElementsByTagName("attachment");
		for (int i = 0; i < attachments.getLength(); i++) {
			Element attachment = (Element) attachments.item(i);
			// The type attribute must match an AttachmentType constant name exactly, since valueOf
			// throws IllegalArgumentException for any other value.
			email.addEmailAttachment(email.new EmailAttachment(attachment.getTextContent().trim(),
					Email.AttachmentType.valueOf(attachment.getAttribute("type"))));
		}
		return email;
	}
}
