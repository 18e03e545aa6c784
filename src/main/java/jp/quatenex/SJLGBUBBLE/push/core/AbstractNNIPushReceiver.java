/*
 * Runs NPush service callbacks on a single named work queue and turns them into subclass hooks. A
 * received message is passed on with its "message" string extra. A successful registration stores
 * the device token only when the subclass accepts it. An unregistration runs the subclass hook
 * first and then clears the stored token. Each callback's error code is dropped before the hook
 * runs.
 */
package jp.quatenex.SJLGBUBBLE.push.core;

import android.content.Context;
import android.content.Intent;

import com.nhn.npush.NPushBaseIntentService;

import jp.quatenex.SJLGBUBBLE.utils.SingleQueueWorkThread;

public abstract class AbstractNNIPushReceiver extends NPushBaseIntentService {
    /**
     * Every callback queues its work under this one id, so all of them share the same worker.
     */
    private static final String RECEIVE_THREAD_ID = "push_receive_thread";

    public abstract void onNNIReceivePush(Context context, Intent intent, String message);
    public abstract boolean onNNIRegistratered(Context context, String registrationId);
    public abstract void onNNIUnRegistratered(Context context, String registrationId);
    public abstract void onNNIRegistrationError(Context context, String errorId);

    public AbstractNNIPushReceiver() {
    }

    @Override
    protected void onMessage(final Context context, final Intent intent, String payload, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            public void run() {
                // The message string is null when the intent has no "message" extra.
                String msgStr = intent.getStringExtra("message");
                onNNIReceivePush(context, intent, msgStr);
            }
        });
    }

    @Override
    protected void onError(final Context context, final String errorId, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            public void run() {
                onNNIRegistrationError(context, errorId);
            }
        });
    }

    @Override
    protected void onRegistered(final Context context, final String registrationId, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            public void run() {
                // Returning false from the hook leaves the stored token unchanged. That also keeps
                // NNIPushManager.hasNNIRegistered false if no token was stored before.
                if (onNNIRegistratered(context, registrationId)) {
                    NNIPushPreferences.setDeviceToken(context, registrationId);
                }
            }
        });
    }

    @Override
    protected void onUnregistered(final Context context, final String registrationId, int errCode) {
        SingleQueueWorkThread.addWorkAndRun(RECEIVE_THREAD_ID, new Runnable() {
            public void run() {
                onNNIUnRegistratered(context, registrationId);
                // Clearing the token runs after the hook, so the hook can still read the previous
                // token.
                NNIPushPreferences.setDeviceToken(context, null);
            }
        });
    }

    /**
     * Holds a context and intent until run() is called, then releases both references. A second
     * run() would pass nulls to the abstract run.
     */
    public abstract class EventReceiveRunnable implements Runnable {
        private Context mContext;
        private Intent mIntent;

        public abstract void run(Context context, Intent intent);

        public EventReceiveRunnable(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }

        @Override
        public final void run() {
            run(mContext, mIntent);
            mContext = null;
            mIntent = null;
        }
    }
}
