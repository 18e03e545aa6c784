/* Stand-in for the LINE SDK's string helpers (outside code, not available here). */
package jp.quatenex.line.android.sdk.commons;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
