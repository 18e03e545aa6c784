/*
 * Two global mutable strings, each starting empty.
 */
package jp.quatenex.SJLGBUBBLE;

public class UserData {
	
	public static String mid = "";
	public static String bid = "";

}
