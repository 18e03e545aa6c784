/*
 * Static helpers shared by the HTTP layer: a single lazily created CommonHttpClient, a 2xx status
 * test, UTF-8 entity reading and the name of the current network type.
 */
package jp.quatenex.SJLGBUBBLE.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import jp.quatenex.SJLGBUBBLE.LineBubbleConstants;
import jp.quatenex.SJLGBUBBLE.utils.CommonHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Assigned only inside getCommonHttpClient, under the class lock, so concurrent first calls
	 * create only one client.
	 */
	private static CommonHttpClient commonHttpClient;

	/**
	 * One client shared by every request, made on first use.
	 */
	public static synchronized CommonHttpClient getCommonHttpClient() {
		if (commonHttpClient == null) {
			commonHttpClient = new CommonHttpClient(LineBubbleConstants.PROJECT_ID);
		}
		return commonHttpClient;
	}

	public static boolean isNormalResponse(int statusCode) {
		// Example: 200 and 299 pass, while 199 and 300 fail, as do redirects.
		return statusCode >= 200 && statusCode < 300;
	}

	public static String entityToString(HttpEntity entity) throws IOException {
		// UTF-8 is the fallback used when the entity declares no charset of its own.
		return EntityUtils.toString(entity, "UTF-8");
	}

	/**
	 * The active network's type name (e.g. WIFI, MOBILE), or "" with no network.
	 */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which the next line maps to
		// an empty string.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}
}
