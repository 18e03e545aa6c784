/* Stand-in for the notice library (outside code, not available here): what LineNotice tells the app while it shows notifications. */
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public abstract class AbstractLineNoticeListener {
	public void onShowBanner(NotificationData notice) {
	}

	public void onReceiveAppLink(String appLinkString) {
	}

	public void onMoveTaskToBack() {
	}

	public void onFinishShowNotifications() {
	}
}
