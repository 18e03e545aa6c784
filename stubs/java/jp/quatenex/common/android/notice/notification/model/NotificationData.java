/* Stand-in for the notice library (outside code, not available here): one notification from the content file, open from startTime to endTime (epoch millis). */
package jp.quatenex.common.android.notice.notification.model;

public class NotificationData {
	public long id;
	public NotificationType type;
	public String title;
	public String content;
	public String linkUrl;
	public long startTime;
	public long endTime;
}
