/* Stand-in for the LINE SDK (outside code, not available here): the tokens of a signed-in account. */
package jp.quatenex.line.android.sdk.auth;

public class LineAuth {
	private final String mMid;
	private final String mAccessToken;
	private final String mRefreshToken;
	private final long mExpire;

	LineAuth(String mid, String accessToken, String refreshToken, long expire) {
		mMid = mid;
		mAccessToken = accessToken;
		mRefreshToken = refreshToken;
		mExpire = expire;
	}

	public String getMid() {
		return mMid;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	/** Expiry time of the access token, in milliseconds since the epoch. */
	public long getExpire() {
		return mExpire;
	}
}
