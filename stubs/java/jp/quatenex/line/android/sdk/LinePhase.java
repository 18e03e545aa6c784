/* Stand-in for the LINE SDK (outside code, not available here): the phase whose hosts the SDK would use. */
package jp.quatenex.line.android.sdk;

public enum LinePhase {
	REAL, BETA
}
