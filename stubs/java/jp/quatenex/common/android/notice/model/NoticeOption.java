/* Stand-in for the notice library (outside code, not available here): the notification types asked for; none added means all. */
package jp.quatenex.common.android.notice.model;

import java.util.EnumSet;
import java.util.Set;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

public class NoticeOption {
	public final Set<NotificationType> showingTypes = EnumSet.noneOf(NotificationType.class);

	public void addShowingType(NotificationType type) {
		showingTypes.add(type);
	}
}
