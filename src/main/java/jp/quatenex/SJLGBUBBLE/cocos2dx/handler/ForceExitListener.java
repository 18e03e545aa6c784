package jp.quatenex.SJLGBUBBLE.cocos2dx.handler;

/**
 * Receives the title, message and URL to show when the app must exit.
 */
public interface ForceExitListener {
	public void onForceExit(String title, String contents, String url);
}
