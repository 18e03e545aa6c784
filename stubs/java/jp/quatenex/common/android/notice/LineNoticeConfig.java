/* Stand-in for the notice library (outside code, not available here): the settings LineNotice works with. */
package jp.quatenex.common.android.notice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

public class LineNoticeConfig {
	static LineNoticePhase phase = LineNoticePhase.REAL;
	static LineNoticeDomain domain;
	static boolean debug;
	static boolean newly;
	static String appId;
	static String userId;
	static String country;
	static String marketCode;
	static String language = Locale.getDefault().getLanguage();
	static String defaultLanguage;
	static int connectionTimeout = 10000;
	static Map<String, String> extras = new HashMap<>();
	static final Set<String> validUserHosts = new HashSet<>();
	static final Map<String, BoardInfo> boards = new HashMap<>();
	static Class<? extends NoticeBoardActivity> boardActivity = NoticeBoardActivity.class;

	public static void setPhase(LineNoticePhase value) {
		phase = value;
	}

	public static void setDomain(LineNoticeDomain value) {
		domain = value;
	}

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static void setIsNewly(boolean value) {
		newly = value;
	}

	public static void setAppId(String value) {
		appId = value;
	}

	public static void setUserId(String value) {
		userId = value;
	}

	public static void setCountry(String value) {
		country = value;
	}

	public static void setMarketCode(String value) {
		marketCode = value;
	}

	public static void setLanguage(String value) {
		language = value;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setDefaultLanguage(String value) {
		defaultLanguage = value;
	}

	/** Milliseconds; kept, as no call here goes over the network. */
	public static void setConnectionTimeout(int value) {
		connectionTimeout = value;
	}

	public static void setExtras(Map<String, String> value) {
		extras = value;
	}

	public static void addValidUserHost(String host) {
		validUserHosts.add(host);
	}

	public static void setBoardInfo(BoardInfo info) {
		boards.put(info.category, info);
	}

	public static void setBoardActivity(Class<? extends NoticeBoardActivity> value) {
		boardActivity = value;
	}

	/** Kept across launches: when set, the open notifications are shown as the first screen comes up. */
	public static void setStartup(boolean value) {
		LineNotice.context.getSharedPreferences(LineNotice.PREFS, 0).edit().putBoolean("startup", value).apply();
	}
}
