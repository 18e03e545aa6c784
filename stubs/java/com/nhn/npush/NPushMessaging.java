/*
 * Stand-in for the NPush library (outside code, not available here): issues a local registration
 * token and hands registration events and messages to the app's push service, the service that
 * declares ACTION_EVENT in its intent-filter. Without a network, registration fails with the error
 * SERVICE_NOT_AVAILABLE, as the real service's does.
 */
package com.nhn.npush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.UUID;

public class NPushMessaging {
	public static final String ACTION_EVENT = "com.nhn.npush.intent.EVENT";
	static final String EXTRA_EVENT = "npush_event";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_ERROR = "error";
	static final String EVENT_REGISTERED = "registered";
	static final String EVENT_UNREGISTERED = "unregistered";
	static final String EVENT_MESSAGE = "message";
	static final String EVENT_ERROR = "error";

	/** 0 when the app declares a push service, 1 otherwise. */
	public static int checkManifest(Context context, int serverType) {
		return findService(context) != null ? 0 : 1;
	}

	/** Issues the token of this server type (the same one until unregistered) and hands it to the push service. */
	public static boolean register(Context context, String senderId, int serverType) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			return send(context, new Intent().putExtra(EXTRA_EVENT, EVENT_ERROR).putExtra(EXTRA_ERROR, "SERVICE_NOT_AVAILABLE"));
		}
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString("token_" + serverType, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token_" + serverType, token).apply();
		}
		return send(context, new Intent().putExtra(EXTRA_EVENT, EVENT_REGISTERED).putExtra(EXTRA_REGISTRATION_ID, token));
	}

	public static void unregister(Context context, int serverType) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString("token_" + serverType, null);
		prefs.edit().remove("token_" + serverType).apply();
		send(context, new Intent().putExtra(EXTRA_EVENT, EVENT_UNREGISTERED).putExtra(EXTRA_REGISTRATION_ID, token));
	}

	/** Delivers a push message (the JSON text of the "message" extra) to the push service, as the push server would. */
	public static boolean deliverMessage(Context context, String message) {
		return send(context, new Intent().putExtra(EXTRA_EVENT, EVENT_MESSAGE).putExtra(EXTRA_MESSAGE, message));
	}

	private static boolean send(Context context, Intent intent) {
		ComponentName service = findService(context);
		if (service == null) {
			return false;
		}
		intent.setAction(ACTION_EVENT).setComponent(service);
		return context.startService(intent) != null;
	}

	private static ComponentName findService(Context context) {
		Intent query = new Intent(ACTION_EVENT).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(query, 0);
		if (found == null || found.isEmpty()) {
			return null;
		}
		ServiceInfo info = found.get(0).serviceInfo;
		return new ComponentName(info.packageName, info.name);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("npush", Context.MODE_PRIVATE);
	}
}
