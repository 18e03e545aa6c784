/* Stand-in for the free-coin SDK (outside code, not available here): install tracking that records the install once on the device and sends nothing. */
package jp.quatenex.line.freecoin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class LineTracker {
	private static LineTracker instance;
	private final Context context;

	private LineTracker(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void showLog(boolean show) {
		CLog.showTestLog(show);
	}

	public static synchronized void startTracker(Context context) {
		if (instance == null) instance = new LineTracker(context);
	}

	public static synchronized void stopTracker() {
		instance = null;
	}

	/** Throws IllegalStateException before startTracker. */
	public static synchronized LineTracker getInstance() {
		if (instance == null) throw new IllegalStateException("LineTracker not started");
		return instance;
	}

	/** Records the install the first time; later calls do nothing. */
	public void sendInstallEvent() {
		SharedPreferences prefs = context.getSharedPreferences("line_tracker", Context.MODE_PRIVATE);
		if (prefs.getBoolean("install_sent", false)) return;
		prefs.edit().putBoolean("install_sent", true).apply();
		CLog.d("install event recorded");
	}
}
