/* Stand-in for the commons library (outside code, not available here): the phase and debug flag read from the app config. */
package jp.quatenex.android.commons;

import jp.quatenex.android.commons.lang.Phase;

public class AppConfig {
	static Phase phase = Phase.RELEASE;
	static boolean debug = false;

	public static Phase getPhase() {
		return phase;
	}

	public static boolean isDebug() {
		return debug;
	}
}
