package jp.quatenex.SJLGBUBBLE.cocos2dx.handler;

/**
 * Receives a service code, an internal code and a message when the app must exit.
 */
public interface ForceExitListener {
	public void onForceExit(String serviceCode, String internalCode, String Msg);
}
