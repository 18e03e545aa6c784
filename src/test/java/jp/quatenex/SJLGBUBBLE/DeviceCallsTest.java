/*
 * Tests engine calls that read or store device state. They cover device facts, the push-allow
 * flag, reserving, cancelling and firing local push alarms, and the friend cache. They also check
 * that a debug log ends up as a CSV line in a file. Each call returns its reply text through the
 * GameTest harness, and local push works only after markPushAllow has stored true.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;

import jp.quatenex.SJLGBUBBLE.push.view.OfflinePushShowingActivity;
import jp.quatenex.SJLGBUBBLE.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class DeviceCallsTest extends GameTest {

	@Test
	public void deviceFacts() throws Exception {
		// With the SIM country set to "jp", the reply's country comes back as "JP"; the test
		// expects country2 to be "US".
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");

		assertEquals("{\"appVersion\":\"1.0.0\"}", call("appVersion", "f1", "{}"));
		assertEquals("{\"country\":\"JP\",\"country2\":\"US\"}", call("getCountryCode", "f2", "{}"));
		assertEquals("{\"enable\":0}", call("isEnableAdb", "f3", "{}"));
		// Reports false until the package is installed in the shadow PackageManager, and true
		// afterwards.
		assertEquals("{\"installed\":false}", call("isInstalledLine", "f4", "{}"));
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(game.getPackageManager()).installPackage(line);
		assertEquals("{\"installed\":true}", call("isInstalledLine", "f5", "{}"));
		assertEquals("{\"trackingId\":\"\"}", call("getTrackingId", "f6", "{}"));
		assertEquals("{\"result\":false}", call("isLineAuthPending", "f7", "{}"));
	}

	@Test
	public void markPushAllowStoresTheFlag() throws Exception {
		// "0" stores false, which isPushAllowed then reads back, while "1", an empty value and
		// "yes" all store true.
		assertEquals("{\"result\":false}", call("markPushAllow", "m1", "0"));
		assertEquals("{\"result\":false}", call("isPushAllowed", "m2", "{}"));
		assertEquals("{\"result\":true}", call("markPushAllow", "m3", "1"));
		assertEquals("{\"result\":true}", call("markPushAllow", "m4", ""));
		assertEquals("{\"result\":true}", call("markPushAllow", "m5", "yes"));
	}

	@Test
	public void localPushIsReservedCancelledAndFires() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		call("markPushAllow", "m1", "1");

		// The value is in minutes: the alarm must fall more than 29 and at most 30 minutes after
		// the time read here.
		execute("reserveLocalPush r1 30");
		long in = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(String.valueOf(in), in > 29 * 60000 && in <= 30 * 60000);
		// Cancelling removes the alarm.
		execute("cancelLocalPush r2 {}");
		assertNull(alarms.peekNextScheduledAlarm());
		// With the flag stored as false, reserving schedules no alarm at all.
		call("markPushAllow", "m2", "0");
		execute("reserveLocalPush r3 5");
		assertNull(alarms.peekNextScheduledAlarm());

		call("markPushAllow", "m3", "1");
		// A 0-minute alarm fired while the host is paused must post local_push_msg and bring
		// OfflinePushShowingActivity to the top.
		execute("reserveLocalPush r4 0");
		host.pause();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		host.settle(1000);
		Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(game.getString(R.string.local_push_msg), shadowOf(shown).getContentText());
		assertTrue(host.top() instanceof OfflinePushShowingActivity);
	}

	@Test
	public void friendCacheKeepsEntriesInOrder() throws Exception {
		// Entries are stored by "I". The reply follows the requested id order, fills a missing "U"
		// with "", and leaves out u3, stored with a blank name, and u9, never stored.
		execute("putFriendCacheData c1 {\"I\":\"u1\",\"N\":\"Ann\",\"U\":\"http://images.bubble.example/u1.png\"}");
		execute("putFriendCacheData c2 {\"I\":\"u2\",\"N\":\"Bob\"}");
		execute("putFriendCacheData c3 {\"I\":\"u3\",\"N\":\" \"}");

		assertEquals("{\"result\":[{\"I\":\"u2\",\"N\":\"Bob\",\"U\":\"\"},{\"I\":\"u1\",\"N\":\"Ann\",\"U\":\"http://images.bubble.example/u1.png\"}]}",
				call("getFriendCacheData", "c4", "[\"u2\",\"u3\",\"u1\",\"u9\"]"));
		// An empty id list gives an empty result.
		assertEquals("{\"result\":[]}", call("getFriendCacheData", "c5", "[]"));
	}

	@Test
	public void saveDebugLogWritesACsvLine() throws Exception {
		// The fields must appear as one CSV line in the order traceId, type, start, end, elapsed,
		// desc and successfulness.
		execute("saveDebugLog l1 {\"traceId\":\"t1\",\"type\":\"stage\",\"group_start_tick\":100,\"group_end_tick\":250,"
				+ "\"group_elapsed_time\":150,\"desc\":\"clear\",\"successfulness\":\"Y\"}");

		// Exactly one file must exist in the external log folder.
		File[] logs = FileUtils.getExternalFolder(game, "log", true).listFiles();
		assertEquals(1, logs.length);
		assertTrue(Files.readAllLines(logs[0].toPath()).contains("t1,stage,100,250,150,clear,Y"));
	}
}
