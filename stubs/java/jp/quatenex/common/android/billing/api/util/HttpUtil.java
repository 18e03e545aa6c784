/* Stand-in for the billing library (outside code, not available here): helpers for shop API calls. */
package jp.quatenex.common.android.billing.api.util;

public class HttpUtil {
	/** Called before each shop API call; the stand-in adds no delay. */
	public static void checkApiDelay() {
	}
}
