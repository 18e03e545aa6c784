/*
 * Starts a popup notice check by building a PopupNoticeConfig from the build phase, the bubble
 * nation and the device locale, and handing it to PopupNoticeManager. The phase picks the server
 * address, and the nation picks the notice ID.
 */
package jp.quatenex.SJLGBUBBLE.activity;

import android.content.Context;

import java.util.Locale;

import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.common.android.popupnotice.PopupNoticeConfig;
import jp.quatenex.common.android.popupnotice.PopupNoticeManager;
import jp.quatenex.common.android.popupnotice.PopupNoticeShowingActivity;

public class LineBubblePopupNoticeShowingActivity extends
		PopupNoticeShowingActivity {

	private static final String LINE_BUBBLE_POPUP_NOTICE_ID = "linebubble";
	//中国的公告ID
	private static final String LINE_BUBBLE_POPUP_NOTICE_ID_CN = "linebubble-cn";
	private static final String LINE_BUBBLE_POPUP_NOTICE_ID_NOKIA = "linebubble_adr_nk";

	public static void checkNotice(Context context){
		// In the ALPHA phase no check is made at all.
		if (AppConfig.getPhase() == Phase.ALPHA) return;
		String serverUri = null;
		switch (AppConfig.getPhase()) {
			//check APP_NOTICE
			case ALPHA: serverUri = "http://dev.notice.example:20093/notice/list.nhn";
				break;
			case BETA: serverUri = "http://beta.notice.example/notice/list.nhn";
				break;
			default: serverUri = "http://notice.example/notice/list.nhn";
				break;
		}
		// Starts from the default ID; the CHINA or NOKIA nation replaces it. getBubbleNation is
		// called once per test, so at most one replacement applies.
		String id = LINE_BUBBLE_POPUP_NOTICE_ID;
		//确定中国的公告ID
		if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA){
			id = LINE_BUBBLE_POPUP_NOTICE_ID_CN;  
		}
		// 确定NK的公告ID
		if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA){
			id = LINE_BUBBLE_POPUP_NOTICE_ID_NOKIA;
		}

		// The default locale is passed so the notices can match the device's language.
		PopupNoticeConfig config = new PopupNoticeConfig(id, serverUri, Locale.getDefault(), LineBubblePopupNoticeShowingActivity.class);
		PopupNoticeManager.checkNotice(context, config);
	}
}
