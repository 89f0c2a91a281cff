package com.jaltatia.sce.runtime.internal;

import com.jaltatia.sce.runtime.SMS;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Loads an SMS of the application from its data file /data/&lt;language&gt;/sms/&lt;name&gt;.xml:
 * &lt;sms&gt;&lt;body/&gt;&lt;/sms&gt;.
 */
public class SMSFinder {
	private SMSFinder() {
	}

	public static SMS load(String name, String language, SCESession mySession) throws Exception {
		SMS sms = new SMS();
		sms.setSession(mySession);
		sms.setSMSBody(Finder.text(Finder.readXml(mySession, new Finder(language, "sms").resolveResourceName(name + ".xml")), "body"));
		return sms;
	}
}
