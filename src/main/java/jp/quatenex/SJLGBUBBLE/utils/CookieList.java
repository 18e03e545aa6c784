/*
 * Ordered list of cookie name/value pairs that can be looked up by name and rendered as a Cookie
 * header value.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import java.util.ArrayList;
import java.util.List;

public class CookieList {
	protected List<CookieData> cookieList = new ArrayList<CookieData>();

	public void addCookieData(String cookieName, String cookieValue) {
		addCookieData(new CookieData(cookieName, cookieValue));
	}
	
	public void addCookieData(CookieData cookieData) {
		cookieList.add(cookieData);
	}
	
	public List<CookieData> getCookieList() {
		return cookieList;
	}
	
	/**
	 * Returns the first match when a name was added more than once, and "" when no name matches.
	 */
	public String getCookieValue(String cookieName) {
		for (CookieData cookieData : cookieList) {
			if (cookieData.cookieName.equals(cookieName)) {
				return cookieData.cookieValue;
			}
		}
		return "";
	}
	
	public class CookieData {
		public String cookieName;
		public String cookieValue;
		
		public CookieData(String cookieName, String cookieValue) {
			this.cookieName = cookieName;
			this.cookieValue = cookieValue;
		}
		
		public String getCookiePairStr() {
			return new StringBuilder().append(cookieName).append("=").append(cookieValue).toString();
		}
	}
	
	@Override
	public String toString() {
		// For example, adding a=1 then b=2 gives "a=1; b=2; ", with a trailing separator. An empty
		// list gives "".
		StringBuffer sb = new StringBuffer();
		for (CookieData cookieData : cookieList) {
			sb.append(cookieData.getCookiePairStr()).append("; ");
		}
		return sb.toString();
	}
}
