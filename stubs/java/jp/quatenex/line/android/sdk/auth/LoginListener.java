/* Stand-in for the LINE SDK (outside code, not available here): the outcome of a sign-in. */
package jp.quatenex.line.android.sdk.auth;

public interface LoginListener {
	void onSuccess(LineAuth lineAuth);

	void onFail(AuthException authException);

	void onCancel();
}
