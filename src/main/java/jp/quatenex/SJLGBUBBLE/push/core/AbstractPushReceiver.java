/*
 * Adapts the push library's intent-service callbacks for messages, errors, registration and
 * unregistration to four abstract hooks that subclasses implement. Each callback wraps its work in
 * a Runnable and submits it to SingleQueueWorkThread under one shared id, so the hook runs from
 * that work rather than inside the callback itself. On registration the token is saved in
 * PushPreferences only when the subclass hook returns true; on unregistration the hook runs first
 * and the stored token is then cleared. Incoming messages are normalized to a JSON string before
 * they reach the hook.
 */
package jp.quatenex.SJLGBUBBLE.push.core;

import android.content.Context;
import android.content.Intent;

import com.nhn.npush.NPushBaseIntentService;

import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.SingleQueueWorkThread;
import jp.quatenex.android.commons.lang.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPushReceiver extends NPushBaseIntentService {
    /**
     * Queue id shared by all four callbacks; giving one callback a different id would submit its
     * work under a separate queue name.
     */
    private static final String RECEIVE_THREAD_ID = "push_receive_thread";

    public AbstractPushReceiver() {
        super();
    }

    /**
     * Return true to have the registration id stored as the device token; false leaves whatever
     * token was stored before.
     */
    public abstract boolean onPushRegistratered(Context context, String regId);

    public abstract void onPushUnRegistratered(Context context, String regId);

    public abstract void onPushRegistrationError(Context context, String error);

    /**
     * The message is either the "message" extra as received or, when that is blank, a JSON object
     * built from the "content" extra.
     */
    public abstract void onPushReceivePush(Context context, Intent intent, String message);

    @Override
    protected void onMessage(final Context context, final Intent intent, final String payload, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {

            @Override
            public void run() {
                LogObjects.PUSH_LOG.debug("onMessage intent : " + intent);
                LogObjects.PUSH_LOG.debug("onMessage payload: " + payload);
                LogObjects.PUSH_LOG.debug("onMessage intent getExtras : " + intent.getExtras().toString());

                String msgStr = intent.getStringExtra("message");
                
                // Wraps "content" in a one-key JSON object so the hook still receives JSON; e.g.
                // content "hi" becomes {"content":"hi"}. If "content" is also missing, org.json's
                // put with a null value stores nothing, so the hook gets {}.
                if(StringUtils.isBlank(msgStr)){
                    msgStr = intent.getStringExtra("content");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("content", msgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    msgStr = json.toString();
                }

                onPushReceivePush(context, intent, msgStr);
            }
        });
    }

    @Override
    protected void onError(final Context context, final String errorId, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {

            @Override
            public void run() {
                onPushRegistrationError(context, errorId);
            }
        });
    }

    @Override
    protected void onRegistered(final Context context, final String registrationId, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {

            @Override
            public void run() {

                // The hook runs before the token is saved, so a false return keeps the new id out
                // of PushPreferences.
                boolean isRegistered = onPushRegistratered(context, registrationId);

                if (isRegistered) {
                    PushPreferences.setDeviceToken(context, registrationId);
                }
            }
        });
    }

    @Override
    protected void onUnregistered(final Context context, final String registrationId, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {

            @Override
            public void run() {
                onPushUnRegistratered(context, registrationId);

                // Runs after the hook whatever it did; writing null removes the stored token, so
                // hasPushTokenRegistered returns false afterwards.
                PushPreferences.setDeviceToken(context, null);
            }
        });
    }

    /**
     * Captures a context and intent at construction, hands them to run(Context, Intent), then
     * drops both references.
     */
    public abstract class EventReceiveRunnable implements Runnable {
        private Context mContext;
        private Intent mIntent;

        public EventReceiveRunnable(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }

        /**
         * Final so subclasses cannot skip the clearing; after the first run the fields are null,
         * so a second run passes nulls to the abstract method.
         */
        @Override
        public final void run() {
            run(mContext, mIntent);

            mContext = null;
            mIntent = null;
        }

        public abstract void run(Context context, Intent intent);
    }
}
