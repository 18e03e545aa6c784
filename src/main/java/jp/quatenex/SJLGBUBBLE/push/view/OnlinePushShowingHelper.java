package jp.quatenex.SJLGBUBBLE.push.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.push.util.PushFilter;
import jp.quatenex.android.commons.lang.StringUtils;

/**
 * Shows a push that arrives while the game is in front as a bar over the game's content for a
 * few seconds. Empty (preview) and repeated pushes are skipped.
 */
public class OnlinePushShowingHelper {
	private static final long SHOWING_TIME_MS = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void showNotificationView(Activity activity, PushData push) {
		if (push == null || StringUtils.isEmpty(push.getContent()) || !PushFilter.isAvailableOnlinePush(push)) {
			return;
		}
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (activity.isFinishing() || content == null) {
			return;
		}
		// The layout's own layout_gravity puts the bar at the top of the content frame.
		final View view = LayoutInflater.from(activity).inflate(R.layout.push_notification, content, false);
		((TextView) view.findViewById(R.id.notification_text)).setText(push.getContent());
		content.addView(view);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(view);
			}
		}, SHOWING_TIME_MS);
	}
}
