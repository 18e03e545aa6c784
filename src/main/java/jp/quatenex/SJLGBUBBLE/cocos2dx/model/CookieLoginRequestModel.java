/*
 * Bean with one lb_ac string, read and written through its getter and setter.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx.model;

public class CookieLoginRequestModel {
	private String lb_ac;

	public String getLb_ac() {
		return lb_ac;
	}

	public void setLb_ac(String lb_ac) {
		this.lb_ac = lb_ac;
	}
}
