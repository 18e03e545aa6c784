/*
 * Stand-in for the Litmus security library (outside code, not available here): looks at the
 * device for root tools and cheat apps among the installed packages and for an emulator build,
 * and reports the root and cheat checks on the caller's handler.
 */
package com.linecorp.mobilesec.litmus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class LitmusLine {
	public static final String LITMUS_KEY = "litmus";
	private static final int MESSAGE_CHECK_CHEATING = 11000;
	private static final int MESSAGE_CHECK_ROOTING = 11001;

	private static final String[] ROOT_PACKAGES = {
			"eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser", "com.topjohnwu.magisk" };
	private static final String[] CHEAT_PACKAGES = {
			"com.cih.game_cih", "org.sbtools.gamehack", "catch_.me_.if_.you_.can_", "cc.madkite.freedom", "com.chelpus.lackypatch" };

	private Context mContext;

	/** 1: ready (nothing to download here). */
	public int LitmusInit(Context context) {
		mContext = context.getApplicationContext();
		return 1;
	}

	/** 2: updated. */
	public int LitmusUpdate(Context context) {
		mContext = context.getApplicationContext();
		return 2;
	}

	/** Fails when the package manager does not know the running app's own package. */
	public void CheckIntegrity() {
		try {
			mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IntegrityCheckError("package not installed: " + mContext.getPackageName());
		}
	}

	public boolean CheckBlueStacks() {
		String build = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.MANUFACTURER + " " + Build.HARDWARE).toLowerCase(Locale.ROOT);
		return build.startsWith("generic") || build.contains("bluestacks") || build.contains("goldfish")
				|| build.contains("ranchu") || build.contains("emulator");
	}

	/** Reports MESSAGE_CHECK_ROOTING with a boolean under LITMUS_KEY. */
	public void CheckRoot(final Handler handler) {
		new Thread(() -> {
			Message msg = handler.obtainMessage(MESSAGE_CHECK_ROOTING);
			msg.getData().putBoolean(LITMUS_KEY, !installed(ROOT_PACKAGES).isEmpty());
			handler.sendMessage(msg);
		}).start();
	}

	/** Reports MESSAGE_CHECK_CHEATING; a bundle listing the cheat apps found is under LITMUS_KEY only when there are some. */
	public void CheckGameCheat(final Handler handler) {
		new Thread(() -> {
			Message msg = handler.obtainMessage(MESSAGE_CHECK_CHEATING);
			ArrayList<String> found = installed(CHEAT_PACKAGES);
			if (!found.isEmpty()) {
				Bundle cheats = new Bundle();
				cheats.putStringArrayList("packages", found);
				msg.getData().putBundle(LITMUS_KEY, cheats);
			}
			handler.sendMessage(msg);
		}).start();
	}

	/* Log options and game info only tag the real library's reports; nothing leaves the device here, so the game info is logged. */
	public static void setFuncLogOpt(long option) {
	}

	public static void setGameUserID(Context context, String userId) {
		Log.i(LITMUS_KEY, "game user " + userId);
	}

	public static void setGameUDID(String udid) {
		Log.i(LITMUS_KEY, "game udid " + udid);
	}

	public static void setGameVersion(String version) {
		Log.i(LITMUS_KEY, "game version " + version);
	}

	private ArrayList<String> installed(String[] packages) {
		ArrayList<String> found = new ArrayList<>();
		PackageManager pm = mContext.getPackageManager();
		for (String name : packages) {
			try {
				pm.getPackageInfo(name, 0);
				found.add(name);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return found;
	}
}
