/*
 * Drives the login commands login, guestLogin and autoLogin as engine commands. Where a terms
 * screen opens, the test answers it with a console command such as a click or back, and reads the
 * reply for the key as LoginData. Assertions also look at the request lines ServerStandIn printed,
 * to check which server calls each login sends. Tests that change NationUtil's tracking id, the
 * nation or the server state restore them in finally, so later tests start from the defaults.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;

import jp.quatenex.SJLGBUBBLE.activity.TermsOfUseActivity;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.LoginData;
import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends GameTest {

	/**
	 * The answer runs after the command, so it acts on the screen the command opened. The reply is
	 * then awaited for up to 20 s.
	 */
	private LoginData login(String method, String key, String value, String answer) throws Exception {
		execute(method + " " + key + " " + value);
		execute(answer);
		return new Gson().fromJson(host.reply(key, 20000), LoginData.class);
	}

	@Test
	public void lineLoginSignsUpAndStartsTheSession() throws Exception {
		LoginData data = login("login", "k1", "{}", "click tearmsOfUse_allow");

		assertEquals(200, data.getResCode());
		assertEquals("LINE", data.getUserType());
		assertFalse(data.getLb_ac().isEmpty());
		assertTrue(UserData.bid.startsWith("b"));
		List<String> server = ServerStandIn.output();
		assertTrue(server.contains("GET /v3/signup/line"));
		// Only the server lines from the last signup request onward are checked. The login log,
		// heartbeat and push token requests must all come after the signup, but their order among
		// themselves is not checked.
		assertTrue(server.subList(server.lastIndexOf("GET /v3/signup/line"), server.size())
				.containsAll(List.of("POST /bloc_hsp_exbi/biBO/loginLog", "POST /bloc_hsp_exbi/biBO/heartbeat", "GET /v3/push/token")));
		// Once the login has finished, no auth is left pending.
		assertEquals("{\"result\":false}", call("isLineAuthPending", "k2", "{}"));
	}

	@Test
	public void lineLoginTermsCancelledOrBackedOutReplies9999() throws Exception {
		// Cancelling the terms and backing out both reply 9999, and neither leaves an auth
		// pending.
		assertEquals(9999, login("login", "k1", "{}", "click tearmsOfUse_cancel").getResCode());
		assertEquals(9999, login("login", "k2", "{}", "back").getResCode());
		assertEquals("{\"result\":false}", call("isLineAuthPending", "k3", "{}"));
	}

	@Test
	public void guestLoginGetsANewSessionOrRefuses() throws Exception {
		LoginData first = login("guestLogin", "k1guestLogin", "{}", "click tearmsOfUse_allow");
		LoginData second = login("guestLogin", "k2guestLogin", "{}", "click tearmsOfUse_allow");

		assertEquals(200, first.getResCode());
		assertEquals("GUEST", first.getUserType());
		// Two guest logins each get their own session.
		assertNotEquals(first.getLb_ac(), second.getLb_ac());
		// Backing out of the terms on a guest login replies 20001.
		assertEquals(20001, login("guestLogin", "k3guestLogin", "{}", "back").getResCode());
	}

	@Test
	public void guestLoginWithAMarketTrackingIdAsksForLineLoginFirst() throws Exception {
		// The private static trackingId is set by reflection and the nation is switched to CHINA,
		// which makes guestLogin open a dialog first. The positive button replies 20001, and the
		// negative one leads on to the terms screen.
		Field trackingId = NationUtil.class.getDeclaredField("trackingId");
		trackingId.setAccessible(true);
		trackingId.set(null, "market-1");
		BubbleConfig.setBubbleNation(BubbleConfig.BubbleNation.CHINA);
		try {
			execute("guestLogin k1guestLogin {}");
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals(20001, new Gson().fromJson(host.reply("k1guestLogin", 5000), LoginData.class).getResCode());

			execute("guestLogin k2guestLogin {}");
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// settle gives the activity start time to finish before the top screen is checked.
			host.settle(1000);
			assertEquals(TermsOfUseActivity.class, host.top().getClass());
		} finally {
			trackingId.set(null, "NOT_LOAD");
			BubbleConfig.setBubbleNation(BubbleConfig.BubbleNation.GLOBAL);
		}
	}

	@Test
	public void autoLoginChecksTheSession() throws Exception {
		String session = login("guestLogin", "k1guestLogin", "{}", "click tearmsOfUse_allow").getLb_ac();
		Gson gson = new Gson();

		LoginData known = gson.fromJson(call("autoLogin", "k2", "{\"lb_ac\":\"" + session + "\"}"), LoginData.class);
		assertEquals(200, known.getResCode());
		assertEquals(session, known.getLb_ac());
		// An unknown session replies 401, and a value that is not JSON replies -1.
		assertEquals(401, gson.fromJson(call("autoLogin", "k3", "{\"lb_ac\":\"nope\"}"), LoginData.class).getResCode());
		assertEquals(-1, gson.fromJson(call("autoLogin", "k4", "not json"), LoginData.class).getResCode());
	}

	@Test
	public void autoLoginWithTheServerDownReplies10000() throws Exception {
		ServerStandIn.stop();
		try {
			LoginData data = new Gson().fromJson(call("autoLogin", "k1", "{\"lb_ac\":\"any\"}"), LoginData.class);
			assertEquals(10000, data.getResCode());
		} finally {
			ServerStandIn.start();
		}
	}

	@Test
	public void heartbeatFollowsTheGameScreen() throws Exception {
		login("guestLogin", "k1guestLogin", "{}", "click tearmsOfUse_allow");
		// The mark is taken after login, so only the requests sent by pause and resume are looked
		// at. The first two must be logout and then loginLog.
		int mark = ServerStandIn.output().size();

		host.pause();
		host.resume();

		List<String> server = ServerStandIn.output().subList(mark, ServerStandIn.output().size());
		assertEquals(List.of("POST /bloc_hsp_exbi/biBO/logout", "POST /bloc_hsp_exbi/biBO/loginLog"), server.subList(0, 2));
	}
}
