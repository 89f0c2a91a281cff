/*
 * Picks, from the platform setting, the subclass that builds a session's CTI operations, and
 * declares the operations every platform subclass must supply. getToolkit compares the platform
 * name without regard to case, and a null or unrecognised name gets the Toolkit of the other
 * package. Each create method returns an IExecutable, or an IConference for a conference, built
 * for the given session. Call ids, numbers and UUI are passed as Object, and their form is left to
 * each subclass.
 */
package com.jaltatia.runtime.platforms;

import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.connectivity.cti.IConference;
import com.jaltatia.sce.runtimecommon.PlatformSettings;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * The platform's factory for CTI operations. getToolkit picks the subclass in the package named
 * after the platform: "IR" gives ir, "desktop" gives desktop, "VP" gives vp, any other gives other.
 */
public abstract class Toolkit {
	private final PlatformSettings platformSettings;

	protected Toolkit(PlatformSettings platformSettings) {
		this.platformSettings = platformSettings;
	}

	public static Toolkit getToolkit(PlatformSettings platformSettings) {
		// A null platform becomes the empty string, so toLowerCase cannot throw and the name falls
		// through to the fallback; "VP", "vp" and "Vp" all select vp.
		String platform = platformSettings.getPlatform() == null ? "" : platformSettings.getPlatform().toLowerCase();
		if (platform.equals("ir")) {
			return new com.jaltatia.runtime.platforms.ir.Toolkit(platformSettings);
		}
		if (platform.equals("desktop")) {
			return new com.jaltatia.runtime.platforms.desktop.Toolkit(platformSettings);
		}
		if (platform.equals("vp")) {
			return new com.jaltatia.runtime.platforms.vp.Toolkit(platformSettings);
		}
		// Reached for an empty or unrecognised platform name.
		return new com.jaltatia.runtime.platforms.other.Toolkit(platformSettings);
	}

	/** @return the language of the session's text-to-speech output (xml:lang) */
	public static String getCurrentLanguageTTS(SCESession mySession) {
		// The text-to-speech language is simply the session's current language, the same on every
		// platform.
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
