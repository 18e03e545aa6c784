/* Stand-in for the commons library (outside code, not available here): the build phases an app is configured for. */
package jp.quatenex.android.commons.lang;

public enum Phase {
	LOCAL, ALPHA, BETA, RC, RELEASE
}
