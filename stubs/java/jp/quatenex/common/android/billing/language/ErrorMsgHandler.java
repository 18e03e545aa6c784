/* Stand-in for the billing library (outside code, not available here): the message shown for a billing status. */
package jp.quatenex.common.android.billing.language;

import java.util.Locale;

public class ErrorMsgHandler {
	/** English text for the status, whatever the locale. */
	public static String getMessage(Locale locale, int status) {
		switch (status) {
			case 292:
				return "Could not reach the shop server. Please try again later.";
			case 302:
				return "The purchase was cancelled.";
			default:
				return "The purchase failed (" + status + ").";
		}
	}
}
