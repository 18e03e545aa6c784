/* Stand-in for the SCC stats library (outside code, not available here): makes the stats session manager. */
package com.linecorp.common.android.scc;

import android.content.Context;

public class SCCFactory {
	public static SCCManager createInstance(Context context, String serverUrl, String appId, String mid,
			boolean guestMode, String logLevel) throws ClassNotFoundException {
		return new SCCManager(serverUrl, appId, mid, guestMode, logLevel);
	}
}
