/* Stand-in for the game engine's native library (libgame): a Robolectric shadow that takes the
 * natives of jp.quatenex.SJLGBUBBLE.cocos2dx.AppToCocos2dx. Each nativeResponse is kept for the
 * engine console and for tests; the Nelo natives do nothing. */
package org.cocos2dx.host;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.quatenex.SJLGBUBBLE.cocos2dx.AppToCocos2dx", isInAndroidSdk = false)
public class ShadowAppToCocos2dx {

	/** Every reply the app sent, as { key, response }, in order. */
	public static final List<String[]> responses = new ArrayList<String[]>();

	@Implementation
	protected static void nativeResponse(String callbackKey, String response) {
		synchronized (responses) {
			responses.add(new String[] { callbackKey, response });
		}
	}

	@Implementation
	protected static void nativeNeloInit(String fileName, String environment, String projectName,
			int limitPerSeed, String ninnyPortno) {
	}

	@Implementation
	protected static void nativeNeloDestroy() {
	}

	@Implementation
	protected static void nativeNeloSetUserId(String userId) {
	}
}
