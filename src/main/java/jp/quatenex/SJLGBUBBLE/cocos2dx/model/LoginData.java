/*
 * Holds a user type, lb_ac and a response code. resCode starts at -1, so a code that was never set
 * reads as -1 rather than 0.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx.model;

public class LoginData {
	private String userType;
	private String lb_ac;
	private int resCode = -1;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getLb_ac() {
		return lb_ac;
	}

	public void setLb_ac(String lb_ac) {
		this.lb_ac = lb_ac;
	}
}
