/*
 * Calls from Java into the native "game" library, which is loaded when the class initializes:
 * response returns a reply string under the caller's callback key, and the Nelo natives start,
 * stop and set a user id.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx;

public class AppToCocos2dx {
	private static native void nativeResponse(String callbackKey, String response);

	static {
		try {
			System.loadLibrary("game");
		} catch (ExceptionInInitializerError eie) {
		}
	}

	public static void response(String callbackKey, String response) {
		nativeResponse(callbackKey, response);
	}

	public static native void nativeNeloInit(String fileName,
			String environment, String projectName, int limitPerSeed,
			String ninnyPortno);

	public static native void nativeNeloDestroy();

	public static native void nativeNeloSetUserId(String userId);
}
