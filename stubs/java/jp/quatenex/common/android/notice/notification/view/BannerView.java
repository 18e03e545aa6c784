/* Stand-in for the notice library (outside code, not available here): a bar showing a banner notification; a tap hides it and reports its link. */
package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public class BannerView extends TextView {
	public interface BannerEventListener {
		void onBannerLink(String appLinkString);
	}

	private BannerEventListener listener;
	private NotificationData notice;

	public BannerView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xE0202020);
		setTextColor(Color.WHITE);
		setOnClickListener(v -> {
			setVisibility(GONE);
			if (listener != null && notice != null && notice.linkUrl != null && !notice.linkUrl.isEmpty()) {
				listener.onBannerLink(notice.linkUrl);
			}
		});
	}

	public void setOnBannerEventListener(BannerEventListener value) {
		listener = value;
	}

	public void showBanner(NotificationData value) {
		notice = value;
		setText(value.title + "\n" + value.content);
		setVisibility(VISIBLE);
	}
}
