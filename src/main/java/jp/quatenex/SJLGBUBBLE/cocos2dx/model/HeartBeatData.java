/*
 * Public-field holder for a return code, a return message and sNo.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx.model;

public class HeartBeatData {
	public int returnCode;
	public long sNo;
	public String returnMsg;
}
