/*
 * Push screen that differs from OfflinePushShowingActivity only in its window. It shows over the
 * keyguard and turns the screen on, and the parent builds the same push dialog and buttons.
 */
package jp.quatenex.SJLGBUBBLE.push.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import jp.quatenex.SJLGBUBBLE.push.data.PushData;

/**
 * The push screen shown over the lock screen, turning the screen on.
 */
public class OffScreenPushShowingActivity extends OfflinePushShowingActivity {

	public static Intent makeStartIntent(Context context, PushData push) {
		// Passing this class makes the parent's intent, with its push extra and
		// FLAG_ACTIVITY_NEW_TASK, start this screen.
		return makeStartIntent(context, push, OffScreenPushShowingActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags are set before super.onCreate sets the content view and shows the push.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		super.onCreate(savedInstanceState);
	}
}
