/*
 * Robolectric tests, run on the GameTest harness, for app-wide services. They cover cheat-app and
 * modified-app alerts, deep links, the field-test settings screen and its absence in release
 * builds, and two screens that close themselves. They also cover the unlock that resumes heartbeat
 * and push. Most tests drive the app through console lines and then read the newest dialog, the
 * top activity or the recorded server output.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;


import java.lang.reflect.Field;
import java.util.List;

import jp.quatenex.SJLGBUBBLE.activity.ResumeBridgeActivity;
import jp.quatenex.SJLGBUBBLE.activity.TearmsOfUseActivity;
import jp.quatenex.SJLGBUBBLE.test.TestActivity;
import jp.quatenex.SJLGBUBBLE.test.TestPreferences;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.android.commons.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

public class AppServicesTest extends GameTest {

	/**
	 * Returns the message of the newest dialog, or null when none has been shown. The cast throws
	 * if that dialog is not an AlertDialog.
	 */
	private String alertMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Installs the package in the shadow PackageManager, then pauses and resumes the host. The
	 * following assertions rely on that resume pass to notice the new package.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(game.getPackageManager()).installPackage(info);
		host.pause();
		host.resume();
	}

	@Test
	public void securityChecksAlertOnCheatAppsAndModifiedApp() throws Exception {
		// No alert may appear before login.
		assertNull(alertMessage());
		guestLogin();
		// guestLogin must leave a "game user " plus UserData.bid entry under the litmus log tag.
		assertTrue(ShadowLog.getLogsForTag("litmus").stream().anyMatch(log -> log.msg.equals("game user " + UserData.bid)));

		// The first package alone raises no alert, while adding the second brings up the
		// cheating_popup_desc alert.
		install("com.topjohnwu.magisk");
		assertNull(alertMessage());
		install("cc.madkite.freedom");
		assertEquals(game.getString(R.string.cheating_popup_desc), alertMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the positive button's handler time to finish the game.
		host.settle(100);
		assertTrue(game.isFinishing());

		// A new LineBubble is built before the game's own package is deleted and set up after it,
		// so its start-up shows cheating_popup_modified.
		ActivityController<LineBubble> modified = Robolectric.buildActivity(LineBubble.class);
		shadowOf(game.getPackageManager()).deletePackage(game.getPackageName());
		modified.setup();
		host.settle(1000);
		assertEquals(game.getString(R.string.cheating_popup_modified), alertMessage());
	}

	@Test
	public void deepLinkToAlertShowsTheStickerAlert() {
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(game, new Intent(Intent.ACTION_VIEW, Uri.parse("game://other")));
		host.settle(100);
		assertNull(alertMessage());
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(game, new Intent(Intent.ACTION_VIEW, Uri.parse("game://alert")));
		host.settle(100);
		assertEquals(game.getString(R.string.alert_msg_sticker_require_attend), alertMessage());
	}

	@Test
	public void fieldTestScreenShowsAndSavesTheSettings() throws Exception {
		// Stored settings that the screen must show: host 2 as radio_real, timeout 1234 as text,
		// and the heartbeat box unchecked.
		TestPreferences.saveHost(2);
		TestPreferences.saveTimeout(1234);
		TestPreferences.saveHeartbeat(false);
		// With AppConfig.debug as the harness leaves it, the options menu opens TestActivity;
		// releaseBuildMenuOpensNoTestScreen covers the opposite case.
		game.openOptionsMenu();
		host.settle(100);
		TestActivity screen = (TestActivity) host.top();
		assertEquals(R.id.radio_real, ((RadioGroup) screen.findViewById(R.id.rdogrp_host)).getCheckedRadioButtonId());
		EditText timeout = screen.findViewById(R.id.edt_timeout);
		assertEquals("1234", timeout.getText().toString());
		assertFalse(((CheckBox) screen.findViewById(R.id.chk_heartbeat)).isChecked());

		// The expected results map radio_kr to host 0, and one click turns heartbeat back on.
		execute("click radio_kr");
		execute("click chk_heartbeat");
		// "12s" is not a plain number, and the test expects 10000 to be saved for it.
		timeout.setText("12s");
		// The test calls the apply handler directly, so no clicked View exists to pass.
		screen.onApply(null);
		assertEquals(0, TestPreferences.getHost());
		assertEquals(10000, TestPreferences.getTimeout());
		assertTrue(TestPreferences.getHeartbeat());
	}

	@Test
	public void releaseBuildMenuOpensNoTestScreen() throws Exception {
		// The field is static, so setBoolean takes null as its target.
		Field debug = AppConfig.class.getDeclaredField("debug");
		debug.setAccessible(true);
		debug.setBoolean(null, false);
		game.openOptionsMenu();
		host.settle(100);
		// The game stays on top, meaning no test screen was started.
		assertEquals(game, host.top());
	}

	@Test
	public void oldTermsScreenThatCannotSetUpClosesQuietly() {
		// setup takes the screen through create, start and resume, and it is expected to be
		// finishing by then.
		ActivityController<TearmsOfUseActivity> terms = Robolectric.buildActivity(TearmsOfUseActivity.class).setup();
		assertTrue(terms.get().isFinishing());
		terms.destroy();
	}

	@Test
	public void resumeBridgeFinishesItselfAfterAMoment() {
		// After 50 ms the bridge is on top and still alive. A further 1000 ms lets it finish
		// itself and hand the top back to the game.
		game.startActivity(new Intent(game, ResumeBridgeActivity.class));
		host.settle(50);
		ResumeBridgeActivity bridge = (ResumeBridgeActivity) host.top();
		assertFalse(bridge.isFinishing());
		host.settle(1000);
		assertTrue(bridge.isFinishing());
		assertEquals(game, host.top());
	}

	@Test
	public void screenUnlockResumesHeartbeatAndPush() throws Exception {
		// Logs in with reply key k1, agrees to the terms, and waits up to 20000 for the reply.
		execute("login k1 {}");
		execute("click tearmsOfUse_allow");
		host.reply("k1", 20000);
		KeyguardManager keyguard = (KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE);
		Intent push = new Intent("jp.quatenex.SJLGBUBBLE.push.action.receive");
		// With the keyguard in restricted input mode the screen counts as locked, so the resume
		// below must neither post loginLog nor register the push receiver.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		host.pause();
		// Output size before the resume; subList(mark, size) then covers only what was sent from
		// the resume on.
		int mark = ServerStandIn.output().size();
		host.resume();
		assertFalse(ServerStandIn.output().subList(mark, ServerStandIn.output().size()).contains("POST /bloc_hsp_exbi/biBO/loginLog"));
		assertFalse(shadowOf(game.getApplication()).hasReceiverForIntent(push));

		// Leaving restricted mode and broadcasting ACTION_USER_PRESENT must, within a second, post
		// loginLog and register the receiver for the push action.
		shadowOf(keyguard).setinRestrictedInputMode(false);
		game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		host.settle(1000);
		List<String> server = ServerStandIn.output();
		assertTrue(server.subList(mark, server.size()).contains("POST /bloc_hsp_exbi/biBO/loginLog"));
		assertTrue(shadowOf(game.getApplication()).hasReceiverForIntent(push));
	}
}
