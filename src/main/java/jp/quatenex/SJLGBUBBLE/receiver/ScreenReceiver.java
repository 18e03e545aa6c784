/*
 * BroadcastReceiver that calls its listener's onScreen for ACTION_USER_PRESENT, sent when the user
 * unlocks the device, and ignores every other action.
 */
package jp.quatenex.SJLGBUBBLE.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the user unlocks the screen.
 */
public class ScreenReceiver extends BroadcastReceiver {
	public interface ScreenListener {
		void onScreen();
	}

	/**
	 * Must be non-null, because onReceive calls it without a check.
	 */
	private final ScreenListener mListener;

	public ScreenReceiver(ScreenListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			mListener.onScreen();
		}
	}
}
