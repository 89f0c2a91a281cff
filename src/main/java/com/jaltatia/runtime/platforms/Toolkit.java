package com.jaltatia.runtime.platforms;

import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.connectivity.cti.IConference;
import com.jaltatia.sce.runtimecommon.PlatformSettings;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Makes the platform's CTI operations. Each platform has its subclass
 * com.jaltatia.runtime.platforms.&lt;platform&gt;.Toolkit (ir, vp, desktop); a platform without one
 * uses the "other" toolkit.
 */
public abstract class Toolkit {
	protected PlatformSettings platformSettings;

	protected Toolkit(PlatformSettings platformSettings) {
		this.platformSettings = platformSettings;
	}

	/** @return the toolkit of the platform the settings name */
	public static Toolkit getToolkit(PlatformSettings platformSettings) {
		String platform = platformSettings.getPlatform() == null ? "other" : platformSettings.getPlatform().toLowerCase();
		Class<?> toolkitClass;
		try {
			toolkitClass = Class.forName("com.jaltatia.runtime.platforms." + platform + ".Toolkit");
		} catch (ClassNotFoundException e) {
			platform = "other";
			try {
				toolkitClass = Class.forName("com.jaltatia.runtime.platforms.other.Toolkit");
			} catch (ClassNotFoundException e2) {
				throw new SCERuntimeException("No toolkit for platform " + platformSettings.getPlatform(), e2);
			}
		}
		try {
			return (Toolkit) toolkitClass.getConstructor(PlatformSettings.class).newInstance(platformSettings);
		} catch (Exception e) {
			throw new SCERuntimeException("Unable to create the toolkit for " + platform, e);
		}
	}

	/** @return the language of the session's text-to-speech output (xml:lang) */
	public static String getCurrentLanguageTTS(SCESession mySession) {
		return mySession.getCurrentLanguage();
	}

	public abstract IExecutable createCallInfoInitialCallOperation(SCESession session);

	public abstract IExecutable createCallInfoOperation(String name, SCESession session, Object callId);

	public abstract IExecutable createDialOperation(String name, SCESession session, Object dialedNumber, Object uui, Object secondsToRing);

	public abstract IExecutable createBlindCallOperation(String name, SCESession session, Object callId, Object dialedNumber, Object uui);

	public abstract IExecutable createConsultationCallOperation(String name, SCESession session, Object callId, Object dialedNumber, Object uui, Object secondsToRing, boolean transfer);

	public abstract IExecutable createHoldOperation(SCESession session, Object callId);

	public abstract IConference createConferenceOperation(SCESession session, Object callId, Object conferenceCallId);

	public abstract IExecutable addConferencePartyOperation(SCESession session, Object callId, Object participantNumber);

	public abstract IExecutable removeConferencePartyOperation(SCESession session, Object callId, Object participantNumber);

	public abstract IExecutable createTransferOperation(SCESession session, Object heldCallId, Object activeCallId);

	public abstract IExecutable createDisconnectOperation(SCESession session, Object callId);

	public abstract IExecutable createRetrieveOperation(SCESession session, Object heldCallId);

	public abstract IExecutable createCTIEndOperation(SCESession session, String token);
}
