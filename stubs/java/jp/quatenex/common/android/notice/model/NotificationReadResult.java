/* Stand-in for the notice library (outside code, not available here): what the user chose for a shown notification. */
package jp.quatenex.common.android.notice.model;

public enum NotificationReadResult {
	DONT_SHOW_AGAIN, LATER
}
