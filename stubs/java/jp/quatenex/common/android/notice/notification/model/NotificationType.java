/* Stand-in for the notice library (outside code, not available here): the kinds of notification. */
package jp.quatenex.common.android.notice.notification.model;

public enum NotificationType {
	forceupdate, maintenance, update, system, page, banner, undefined
}
