/* Stand-in for the notice library (outside code, not available here): app info, the notice board's new count and the open notifications, each with its result. */
package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeException;

public class UnifiedNotices {
	public boolean appInfoResult;
	public boolean newCountResult;
	public boolean notificationResult;
	// transient: Gson cannot read a Throwable's fields, and the errors are not part of the reply.
	public transient NoticeException appInfoError;
	public transient NoticeException newCountError;
	public transient NoticeException notificationError;
	public AppInfoData appInfo;
	public BoardNewCount newCount;
	public Notifications notifications = new Notifications();

	public static class Notifications {
		public int count;
		public List<NotificationData> list = new ArrayList<>();

		public int getCount() {
			return count;
		}
	}
}
