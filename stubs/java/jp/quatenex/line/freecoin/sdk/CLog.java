/* Stand-in for the free-coin SDK (outside code, not available here): the SDK's test log switch. */
package jp.quatenex.line.freecoin.sdk;

import android.util.Log;

public class CLog {
	static boolean show;

	public static void showTestLog(boolean show) {
		CLog.show = show;
	}

	static void d(String msg) {
		if (show) Log.d("FreeCoin", msg);
	}
}
