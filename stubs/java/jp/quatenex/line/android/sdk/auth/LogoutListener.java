/* Stand-in for the LINE SDK (outside code, not available here): told when a sign-out is done. */
package jp.quatenex.line.android.sdk.auth;

public interface LogoutListener {
	void onSuccess();
}
