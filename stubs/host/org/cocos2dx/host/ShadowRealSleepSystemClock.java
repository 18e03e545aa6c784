/* Part of the engine host stand-in: SystemClock as a device has it, where sleep() waits for real.
 * Robolectric's clock only moves the virtual time on, which turns the app's sleeping loops (the
 * heartbeat ticker) into busy loops; EngineHost moves the virtual time on in step with real time. */
package org.cocos2dx.host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class ShadowRealSleepSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Resetter
	public static synchronized void reset() {
		ShadowPausedSystemClock.reset();
	}
}
