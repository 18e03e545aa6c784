/* Stand-in for the commons library (outside code, not available here): null-safe string checks. */
package jp.quatenex.android.commons.lang;

public class StringUtils {
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(CharSequence s) {
		return s == null || s.toString().trim().isEmpty();
	}

	public static boolean isNotBlank(CharSequence s) {
		return !isBlank(s);
	}

	/** True when not empty and every char is a digit. */
	public static boolean isNumeric(CharSequence s) {
		return isNotEmpty(s) && s.chars().allMatch(Character::isDigit);
	}
}
