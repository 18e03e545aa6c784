/* Stand-in for the notice library (outside code, not available here): why a notice call failed. */
package jp.quatenex.common.android.notice.model;

public class NoticeException extends Exception {
	public NoticeException(String message) {
		super(message);
	}
}
