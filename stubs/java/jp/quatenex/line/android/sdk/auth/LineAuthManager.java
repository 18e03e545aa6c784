/*
 * Stand-in for the LINE SDK (outside code, not available here): signs in a local account with no
 * network. The account's mid is made once and kept; its access token (written "<mid>.<random>"),
 * refresh token and expiry are kept until they expire or the account signs out, so a later login
 * finds the same account. Listeners are called on the main looper.
 */
package jp.quatenex.line.android.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class LineAuthManager {
	/** Package of the LINE messenger app. */
	public static final String LINE_PACKAGE = "jp.naver.line.android";
	private static final long TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

	private static LineAuthManager sInstance;
	private final String mChannelId;

	private LineAuthManager(String channelId) {
		mChannelId = channelId;
	}

	public static synchronized LineAuthManager getInstance(String channelId, String channelScheme) {
		if (sInstance == null || !sInstance.mChannelId.equals(channelId)) {
			sInstance = new LineAuthManager(channelId);
		}
		return sInstance;
	}

	public static synchronized void dispose(LineAuthManager manager) {
		if (sInstance == manager) {
			sInstance = null;
		}
	}

	public static boolean isLineInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(LINE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void login(Activity activity, final LoginListener listener) {
		SharedPreferences prefs = prefs(activity);
		String mid = prefs.getString("mid", null);
		if (mid == null) {
			mid = "u" + random();
		}
		long expire = prefs.getLong("expire", 0);
		String accessToken = prefs.getString("accessToken", null);
		String refreshToken = prefs.getString("refreshToken", null);
		if (accessToken == null || expire <= System.currentTimeMillis()) {
			accessToken = mid + "." + random();
			refreshToken = random();
			expire = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
		}
		prefs.edit().putString("mid", mid).putString("accessToken", accessToken)
				.putString("refreshToken", refreshToken).putLong("expire", expire).apply();
		final LineAuth auth = new LineAuth(mid, accessToken, refreshToken, expire);
		new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(auth));
	}

	/** Signs the account out: its tokens are dropped, its mid stays. */
	public void logout(Activity activity, final LogoutListener listener, String accessToken) {
		prefs(activity).edit().remove("accessToken").remove("refreshToken").remove("expire").apply();
		new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess());
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("line_sdk_" + mChannelId, Context.MODE_PRIVATE);
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
