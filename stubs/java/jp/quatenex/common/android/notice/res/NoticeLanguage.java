/* Stand-in for the notice library (outside code, not available here): the library's own strings. */
package jp.quatenex.common.android.notice.res;

public class NoticeLanguage {
	public static String getString(String key) {
		switch (key) {
			case "board_title_notice": return "Notice";
			case "board_title_help": return "Help";
			case "board_title_terms_service": return "Terms of Service";
			default: return key;
		}
	}
}
