/*
 * Starts the app through an EngineHost that prints nothing, then checks the application class,
 * that the LineBubble window is shown with no dialog up, and that the appVersion engine call
 * answers under key k1 within five seconds.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;

import org.cocos2dx.host.EngineHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsAndAnswersTheEngine() throws Exception {
		EngineHost host = new EngineHost(null);
		LineBubble game = host.start();

		assertTrue(RuntimeEnvironment.getApplication() instanceof LineBubbleApplication);
		assertTrue(game.getWindow().getDecorView().isShown());
		assertNull(ShadowDialog.getLatestDialog());

		host.call("appVersion", "k1", "{}");
		assertEquals("{\"appVersion\":\"1.0.0\"}", host.reply("k1", 5000));
	}
}
