/*
 * Covers push handling. Login registers a device token, which is stored in the npush preferences
 * and sent to the server. A push sent with the console's push command shows an in-game view while
 * the game is in front. While the game is paused it posts a notification and opens a dialog
 * screen, which one depending on the power and keyguard state. The push service works on its own
 * threads, so await keeps settling the host in 50 ms steps for up to 20 s until its condition
 * holds, then asserts it. The last test uses PushTestActivity's buttons to unregister, register
 * again after an offline failure, and write the client phase file.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.SJLGBUBBLE.push.core.PushPreferences;
import jp.quatenex.SJLGBUBBLE.push.view.OffScreenPushShowingActivity;
import jp.quatenex.SJLGBUBBLE.push.view.OfflinePushShowingActivity;
import jp.quatenex.SJLGBUBBLE.test.PushTestActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PushTest extends GameTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the app until done holds (the push service works on its own threads). */
	private void await(BooleanSupplier done) {
		// The condition is checked before each settle, so a condition that already holds returns
		// at once. The final assertTrue fails if the 20 s pass first.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			host.settle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private void login() throws Exception {
		guestLogin();
		// guestLogin returns before registration is done, and the token only shows up later.
		await(() -> PushPreferences.getDeviceToken(app) != null);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void loginRegistersThePushTokenWithTheServer() throws Exception {
		login();

		String token = PushPreferences.getDeviceToken(app);
		// The token is kept in the "npush" preferences under the key token_17.
		assertEquals(token, app.getSharedPreferences("npush", Context.MODE_PRIVATE).getString("token_17", null));
		await(() -> ServerStandIn.output().contains("push token " + UserData.bid + " GCM " + token));
	}

	@Test
	public void pushInFrontShowsOverTheGameOnceAndIsLogged() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ViewGroup content = game.findViewById(android.R.id.content);
		// A one-element array lets the anonymous listener count, among the views added to the
		// game's content, only those with id notification_root.
		int[] shown = { 0 };
		content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				shown[0] += child.getId() == R.id.notification_root ? 1 : 0;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});

		execute("push {\"content\":\"hi\",\"msgid\":\"f1\"}");
		await(() -> game.findViewById(R.id.notification_text) != null);
		assertEquals("hi", text(game, R.id.notification_text));
		// The same msgid pushed again shows nothing more, and nothing is posted as a notification
		// while the game is in front.
		execute("push {\"content\":\"hi\",\"msgid\":\"f1\"}");

		assertEquals(1, shown[0]);
		assertTrue(notifications().isEmpty());
		// The log file name is built from the external storage directory, the package name and
		// today's date. The second of its two lines holds the push JSON between tabs.
		File log = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName()
				+ "/pushlog/push_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(1).contains("\t{\"content\":\"hi\",\"msgid\":\"f1\"}\t"));
	}

	@Test
	public void pushBehindPostsANotificationWhoseTapOpensTheGame() throws Exception {
		List<MediaPlayer> players = new CopyOnWriteArrayList<>();
		// A media duration of 100 ms lets the sound player reach END. The create listener collects
		// every player made.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		host.pause();
		execute("push {\"content\":\"hi\",\"msgid\":\"b1\"}");

		await(() -> host.top() instanceof OfflinePushShowingActivity);
		await(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END);
		assertEquals("hi", text(host.top(), R.id.push_dlg_content));
		Notification notification = notifications().get(0);
		assertEquals("Bubble", shadowOf(notification).getContentTitle());
		assertEquals("hi", shadowOf(notification).getContentText());

		// Sending the notification's contentIntent brings the game back to the top and removes the
		// notification.
		notification.contentIntent.send();
		await(() -> host.top() == game);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushBehindPicksItsScreenAndDropsBlankOrRefusedPushes() throws Exception {
		host.pause();
		// markPushAllow 0 replies false and push c1 is then refused. After markPushAllow 1, a push
		// without content and a push with no payload are both dropped, and the game stays on top.
		assertEquals("{\"result\":false}", call("markPushAllow", "k1", "0"));
		execute("push {\"content\":\"no\",\"msgid\":\"c1\"}");
		assertEquals("{\"result\":true}", call("markPushAllow", "k2", "1"));
		execute("push {\"msgid\":\"c2\"}");
		execute("push");
		assertTrue(notifications().isEmpty());
		assertTrue(host.top() instanceof LineBubble);

		// A screen that is not interactive picks OffScreenPushShowingActivity. Tapping the
		// notification removes it but leaves that screen on top.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		execute("push {\"content\":\"off\",\"msgid\":\"c3\",\"params\":{\"pType\":\"NOTICE\"}}");
		await(() -> host.top() instanceof OffScreenPushShowingActivity);
		Activity offScreen = host.top();
		notifications().get(0).contentIntent.send();
		await(() -> notifications().isEmpty());
		assertEquals(offScreen, host.top());

		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		// Even with the screen interactive, restricted keyguard input also picks the off-screen
		// activity.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		execute("push {\"content\":\"locked\",\"msgid\":\"c4\"}");
		await(() -> host.top() instanceof OffScreenPushShowingActivity && "locked".equals(text(host.top(), R.id.push_dlg_content)));
	}

	@Test
	public void pushTestScreenRegistersAgainAfterAnErrorUnregistersAndWritesThePhase() throws Exception {
		login();
		String first = PushPreferences.getDeviceToken(app);
		game.startActivity(new Intent(game, PushTestActivity.class));
		host.settle(1000);
		// The buttons are addressed by position among the children of the screen's first content
		// view.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
		String bid = UserData.bid;

		// With an empty bid, button 0 ends with no token stored; the bid is restored right after.
		UserData.bid = "";
		buttons.getChildAt(0).performClick();
		await(() -> PushPreferences.getDeviceToken(app) == null);
		UserData.bid = bid;
		// Offline, the registration fails; the error registers again, by then online.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		// There is no active network during the click and it is restored at once. The first
		// registration fails, and the retry brings a token that differs from the first.
		network.setActiveNetworkInfo(null);
		buttons.getChildAt(0).performClick();
		network.setActiveNetworkInfo(online);
		await(() -> PushPreferences.getDeviceToken(app) != null);
		String token = PushPreferences.getDeviceToken(app);
		assertNotEquals(first, token);
		await(() -> ServerStandIn.output().contains("push token " + bid + " GCM " + token));
		// The dialog message starts with the token, a newline, "Bid: " and the bid.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(token + "\nBid: " + bid));

		// Button 1 clears the token. Buttons 3 and 4 then write npush.properties as alpha and
		// real.
		buttons.getChildAt(1).performClick();
		await(() -> PushPreferences.getDeviceToken(app) == null);
		File phase = new File(Environment.getExternalStorageDirectory(), "npush.properties");
		buttons.getChildAt(3).performClick();
		assertEquals("client.type=alpha", Files.readString(phase.toPath()));
		buttons.getChildAt(4).performClick();
		assertEquals("client.type=real", Files.readString(phase.toPath()));
	}
}
