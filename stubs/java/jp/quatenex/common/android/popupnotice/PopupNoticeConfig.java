/* Stand-in for the popup notice library (outside code, not available here): which notice id to check and the screen that shows it. */
package jp.quatenex.common.android.popupnotice;

import java.util.Locale;

public class PopupNoticeConfig {
	final String id;
	final Class<? extends PopupNoticeShowingActivity> activity;

	/** The server address and locale are taken but not used: the notices come from the content file. */
	public PopupNoticeConfig(String id, String serverUri, Locale locale, Class<? extends PopupNoticeShowingActivity> activity) {
		this.id = id;
		this.activity = activity;
	}
}
