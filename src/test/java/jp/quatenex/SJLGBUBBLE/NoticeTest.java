/*
 * Tests the notice-related engine commands: lanApiCall with lanType notice, appInfo or
 * setNotiValues, and noticeCheck. Helpers write request JSON with single quotes, pull the response
 * object or the notification ids out of replies, read private static LineNoticeConfig fields by
 * reflection, and gather all text in a view tree. Dialogs are answered either with the console's
 * click command or by clicking Robolectric shadow buttons, and the main looper is idled so posted
 * work runs. Tests that change the nation restore GLOBAL in finally.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.SJLGBUBBLE.activity.LineBubblePopupNoticeShowingActivity;
import jp.quatenex.SJLGBUBBLE.cocos2dx.LANCocos2dxToApp;
import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;
import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig.BubbleNation;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.model.LineNoticePhase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Notices, app info, settings and the popup notice, as the engine asks for them (content: stubs/resources/notice-content.json). */
public class NoticeTest extends GameTest {

	/**
	 * The reply expected from commands that succeed without returning data.
	 */
	static final String OK = "{\"result\":true}";
	/**
	 * Asks for the full notice list, in the single-quote form that lan takes.
	 */
	static final String LIST = "{'lanType':'notice','method':'LAN_NOTI_METHOD_NOTI_LIST'}";

	/** A lanApiCall whose value is written with ' for ". */
	String lan(String key, String value) throws Exception {
		// Every ' becomes ", so a value sent this way cannot hold a literal apostrophe.
		return call("lanApiCall", key, value.replace('\'', '"'));
	}

	static JsonObject response(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("response");
	}

	/**
	 * Collects the ids from response.notifications.list in list order.
	 */
	static List<Long> ids(String reply) {
		List<Long> ids = new ArrayList<>();
		for (JsonElement n : response(reply).getAsJsonObject("notifications").getAsJsonArray("list")) {
			ids.add(n.getAsJsonObject().get("id").getAsLong());
		}
		return ids;
	}

	/**
	 * Reads a private static field by name and fails with NoSuchFieldException if there is no such
	 * field.
	 */
	static Object config(String name) throws Exception {
		Field field = LineNoticeConfig.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** Every text shown on the screen. */
	static String texts(View view) {
		// A TextView contributes its text and a newline, and a ViewGroup concatenates its children
		// depth first. Any other view adds nothing.
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** Answers the showing dialog as the console does. */
	void clickOk() throws Exception {
		execute("click button1");
	}

	@Test
	public void listHoldsTheOpenNotificationsOfTheAskedTypes() throws Exception {
		String all = lan("k1", LIST);
		assertEquals(List.of(1L, 2L, 3L), ids(all));
		// Three notifications are listed, but newCount is 2.
		assertEquals(2, response(all).getAsJsonObject("newCount").get("newCount").getAsInt());
		assertTrue(response(all).has("isWhiteListUser"));

		// noticeOption [5,7] narrows the list to id 2, and afterwards notiCount is 1.
		assertEquals(List.of(2L), ids(lan("k2", "{'lanType':'notice','method':'LAN_NOTI_METHOD_NOTI_LIST','noticeOption':[5,7]}")));
		assertEquals(1, LANCocos2dxToApp.notiCount);
	}

	@Test
	public void showNotiShowsTheBannerAndEachDialogThenReplies() throws Exception {
		execute("lanApiCall k1 {\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_SHOWNOTI\"}");

		// SHOWNOTI shows the banner and the first dialog at once, while the reply for k1 is held
		// back (null with a zero wait) until the dialogs are done.
		assertEquals(View.VISIBLE, game.banner.getVisibility());
		assertEquals("Spring event\nTap to see the event.", game.banner.getText().toString());
		assertEquals("Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(host.reply("k1", 0));
		clickOk();
		assertEquals("What's new", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The positive button of the second dialog opens its URL. Idling runs the posted activity
		// start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://notice.example/news", shadowOf(game).getNextStartedActivity().getDataString());
		// Only now do onFinishShowNotiAndroid and the k1 reply arrive, the latter listing all
		// three ids.
		assertEquals(OK, host.reply("onFinishShowNotiAndroid", 5000));
		assertEquals(List.of(1L, 2L, 3L), ids(host.reply("k1", 5000)));

		// Tapping the banner shows its URL in a toast and hides the banner.
		game.banner.performClick();
		assertEquals("https://notice.example/event", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, game.banner.getVisibility());
	}

	@Test
	public void readResultsDecideWhatIsListedAgainAndBadRequestsGetErrors() throws Exception {
		// DontShow for id 3 and Later for id 1 leave ids 1 and 2 in the next list, so only id 3 is
		// dropped.
		assertEquals(OK, lan("k1", "{'lanType':'notice','method':'LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION','id':3,'readResult':'kNoticeReadResultDontShow'}"));
		assertEquals(OK, lan("k2", "{'lanType':'notice','method':'LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION','id':1,'readResult':'kNoticeReadResultLater'}"));
		assertEquals(List.of(1L, 2L), ids(lan("k3", LIST)));
		// An unknown readResult replies result false with an error text.
		assertEquals("{\"result\":false,\"error\":\"Unknown LAN_NOTI_METHOD_READ_RESULT\"}",
				lan("k4", "{'lanType':'notice','method':'LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION','id':1,'readResult':'soon'}"));

		assertEquals(OK, lan("k5", "{'lanType':'notice','method':'LAN_NOTI_METHOD_NOTI_SHOW_STARTUP','showStartUpNotice':true}"));
		// Leaving out showStartUpNotice gives a quoted string starting with "json get exception".
		// An unknown method gives a quoted "no method : " plus the method name.
		assertTrue(lan("k6", "{'lanType':'notice','method':'LAN_NOTI_METHOD_NOTI_SHOW_STARTUP'}").startsWith("\"json get exception"));
		assertEquals("\"no method : LAN_NOTI_METHOD_NOPE\"", lan("k7", "{'lanType':'notice','method':'LAN_NOTI_METHOD_NOPE'}"));
	}

	@Test
	public void pollingShowsTheNoticesEveryIntervalUntilStopped() throws Exception {
		// With interval 1, one minute of main-looper time shows exactly one more dialog. Two
		// console clicks are then needed before onFinishShowNotiAndroid replies.
		assertEquals(OK, lan("k1", "{'lanType':'notice','method':'LAN_NOTI_METHOD_NOTI_POLLING','isStart':true,'interval':1}"));
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		clickOk();
		clickOk();
		assertEquals(OK, host.reply("onFinishShowNotiAndroid", 5000));

		// After isStart false, three minutes of idling show no new dialog.
		assertEquals(OK, lan("k2", "{'lanType':'notice','method':'LAN_NOTI_METHOD_NOTI_POLLING','isStart':false}"));
		shown = ShadowDialog.getShownDialogs().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void popupAndroidAlertsThenOpensTheUrlAndEnds() throws Exception {
		execute("lanApiCall k1 {\"lanType\":\"notice\",\"method\":\"LAN_NOTI_METHOD_POPUP_ANDROID\",\"title\":\"Update\",\"content\":\"Please update.\",\"url\":\"market://details?id=x\"}");

		// The popup shows the content as its message. Its positive button opens the url, finishes
		// the game and kills the process, which ShadowProcess records.
		assertEquals("Please update.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=x", shadowOf(game).getNextStartedActivity().getDataString());
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void appInfoRepliesTheContentsAppInfo() throws Exception {
		JsonObject info = response(lan("k1", "{'lanType':'appInfo'}"));
		// The app info fields come from the fixed content.
		assertEquals("1.0.0", info.get("latestVersion").getAsString());
		assertEquals("market://details?id=jp.quatenex.SJLGBUBBLE", info.get("marketUrl").getAsString());
	}

	@Test
	public void setNotiValuesReachTheNoticeSettings() throws Exception {
		// This userId makes the phase BETA and isWhiteListUser true. The timeout "15" is stored as
		// 15000, and extras become a string map.
		assertEquals(OK, lan("k1", "{'lanType':'setNotiValues','isNewly':true,'userId':'whitelisted-user','countryCode':'JP','languageCode':'ja','timeout':'15','extras':{'a':'b'}}"));
		assertEquals(LineNoticePhase.BETA, config("phase"));
		assertEquals(true, config("newly"));
		assertEquals("JP", config("country"));
		assertEquals("ja", LineNoticeConfig.getLanguage());
		assertEquals(15000, config("connectionTimeout"));
		assertEquals(Map.of("a", "b"), config("extras"));
		assertTrue(response(lan("k2", LIST)).get("isWhiteListUser").getAsBoolean());

		// A fractional string and a negative number both leave 10000, not the earlier 15000.
		assertEquals(OK, lan("k3", "{'lanType':'setNotiValues','timeout':'1.5'}"));
		assertEquals(10000, config("connectionTimeout"));
		assertEquals(OK, lan("k4", "{'lanType':'setNotiValues','timeout':-5}"));
		assertEquals(10000, config("connectionTimeout"));
		// An extras value that is an object, not a string, fails with result false and a "json get
		// exception" error.
		assertTrue(lan("k5", "{'lanType':'setNotiValues','extras':{'a':{'b':1}}}").startsWith("{\"result\":false,\"error\":\"json get exception"));
	}

	@Test
	public void noticeCheckOpensTheNationsOpenPopupNotice() throws Exception {
		// Under GLOBAL, noticeCheck opens the popup notice activity showing "Welcome back.", and
		// back closes it. Under CHINA the game stays on top.
		execute("noticeCheck k1 {}");
		Activity popup = host.top();
		assertTrue(popup instanceof LineBubblePopupNoticeShowingActivity);
		assertTrue(texts(popup.getWindow().getDecorView()).contains("Welcome back."));
		execute("back");

		BubbleConfig.setBubbleNation(BubbleNation.CHINA);
		try {
			execute("noticeCheck k2 {}");
			assertSame(game, host.top());
		} finally {
			BubbleConfig.setBubbleNation(BubbleNation.GLOBAL);
		}
	}
}
