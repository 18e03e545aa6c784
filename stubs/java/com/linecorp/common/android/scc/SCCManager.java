/* Stand-in for the SCC stats library (outside code, not available here): a stats session that starts, suspends and resumes; it sends nothing. */
package com.linecorp.common.android.scc;

import android.content.Context;
import android.util.Log;

public class SCCManager {
	private enum State { CREATED, STARTED, SUSPENDED }

	private final String serverUrl, appId, mid, logLevel;
	private final boolean guestMode;
	private State state = State.CREATED;

	SCCManager(String serverUrl, String appId, String mid, boolean guestMode, String logLevel) {
		this.serverUrl = serverUrl;
		this.appId = appId;
		this.mid = mid;
		this.guestMode = guestMode;
		this.logLevel = logLevel;
	}

	public synchronized void start() {
		setState(State.STARTED);
	}

	public synchronized void suspend(Context context) {
		if (state == State.STARTED) setState(State.SUSPENDED);
	}

	public synchronized void resume(Context context) {
		if (state == State.SUSPENDED) setState(State.STARTED);
	}

	private void setState(State next) {
		state = next;
		if (!"NONE".equals(logLevel)) {
			Log.d("SCC", state + " app=" + appId + " server=" + serverUrl + (guestMode ? " guest" : " mid=" + mid));
		}
	}
}
