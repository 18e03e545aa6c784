/* Stand-in for the LINE SDK (outside code, not available here): keeps the chosen phase; sign-in here is local, so no host is reached. */
package jp.quatenex.line.android.sdk;

public class LineSdkConfig {
	private static LinePhase sPhase = LinePhase.REAL;

	public static void setHosts(LinePhase phase) {
		sPhase = phase;
	}
}
