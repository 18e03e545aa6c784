/* Stand-in for the NPush library (outside code, not available here): the push service base, turning NPushMessaging's intents into callbacks. */
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches each intent's event extra from NPushMessaging to the matching abstract callback,
 * always passing error code 0; null intents and unknown events are dropped.
 */
public abstract class NPushBaseIntentService extends IntentService {
	public NPushBaseIntentService() {
		super("NPushBaseIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent, String payload, int errCode);

	protected abstract void onError(Context context, String errorId, int errCode);

	protected abstract void onRegistered(Context context, String registrationId, int errCode);

	protected abstract void onUnregistered(Context context, String registrationId, int errCode);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String event = intent.getStringExtra(NPushMessaging.EXTRA_EVENT);
		String registrationId = intent.getStringExtra(NPushMessaging.EXTRA_REGISTRATION_ID);
		if (NPushMessaging.EVENT_REGISTERED.equals(event)) {
			onRegistered(context, registrationId, 0);
		} else if (NPushMessaging.EVENT_UNREGISTERED.equals(event)) {
			onUnregistered(context, registrationId, 0);
		} else if (NPushMessaging.EVENT_MESSAGE.equals(event)) {
			onMessage(context, intent, intent.getStringExtra(NPushMessaging.EXTRA_MESSAGE), 0);
		} else if (NPushMessaging.EVENT_ERROR.equals(event)) {
			onError(context, intent.getStringExtra(NPushMessaging.EXTRA_ERROR), 0);
		}
	}
}
