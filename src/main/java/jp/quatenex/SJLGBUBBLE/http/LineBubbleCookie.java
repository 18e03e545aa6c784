package jp.quatenex.SJLGBUBBLE.http;

import jp.quatenex.SJLGBUBBLE.utils.CookieList;

import org.apache.http.Header;

/**
 * Cookie strings sent to the game server, in CookieList form ("name=value; " per cookie).
 */
public class LineBubbleCookie {
	public static final String COOKIE_LB_AC = "lb_ac";
	public static final String COOKIE_LINE_ACCESS_TOKEN = "line_ac";
	public static final String COOKIE_LINE_EXPIRE = "line_expire";
	public static final String COOKIE_LINE_REFRESH_TOKEN = "line_rt";

	/** The session (lb_ac) last handed out by the server; "" before any. */
	private static volatile String sessionLbAc = "";

	/**
	 * LINE login: "line_ac=...; line_expire=...; line_rt=...; ".
	 */
	public static String getCreateCookieStr(String accessToken, long expire, String refreshToken) {
		CookieList cookieList = new CookieList();
		cookieList.addCookieData(COOKIE_LINE_ACCESS_TOKEN, accessToken);
		cookieList.addCookieData(COOKIE_LINE_EXPIRE, String.valueOf(expire));
		cookieList.addCookieData(COOKIE_LINE_REFRESH_TOKEN, refreshToken);
		return cookieList.toString();
	}

	/**
	 * Guest and auto login: "lb_ac=...; " (empty value for a new guest).
	 */
	public static String getCheckCookieStr(String lbAc) {
		CookieList cookieList = new CookieList();
		cookieList.addCookieData(COOKIE_LB_AC, lbAc == null ? "" : lbAc);
		return cookieList.toString();
	}

	/**
	 * The lb_ac value among the response's Set-Cookie headers, "" when absent. A value found
	 * becomes the session.
	 */
	public static String getLineBubbleAccessCookie(Header[] headers) {
		CookieList cookieList = new CookieList();
		if (headers != null) {
			for (Header header : headers) {
				if (!"Set-Cookie".equalsIgnoreCase(header.getName()) || header.getValue() == null) {
					continue;
				}
				String pair = header.getValue().split(";", 2)[0];
				int eq = pair.indexOf('=');
				if (eq > 0) {
					cookieList.addCookieData(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		String lbAc = cookieList.getCookieValue(COOKIE_LB_AC);
		if (lbAc.length() > 0) {
			sessionLbAc = lbAc;
		}
		return lbAc;
	}

	/**
	 * Sent on every request: "lb_ac=...; " once a session is kept, "" before.
	 */
	public static String getDefaultCookieStr() {
		CookieList cookieList = new CookieList();
		String lbAc = sessionLbAc;
		if (lbAc.length() > 0) {
			cookieList.addCookieData(COOKIE_LB_AC, lbAc);
		}
		return cookieList.toString();
	}
}
