/* Stand-in for the LINE SDK (outside code, not available here): a failed sign-in, with its kind. */
package jp.quatenex.line.android.sdk.auth;

public class AuthException extends Exception {
	public enum Type {
		NETWORK_ERROR
	}

	private final Type mType;

	public AuthException(Type type, String message) {
		super(message);
		mType = type;
	}

	public Type getType() {
		return mType;
	}

	public String getDefaultErrorMessage() {
		return mType + ": " + getMessage();
	}
}
