/*
 * Central dispatch for push messages inside the app. Activities register PushReceiver instances,
 * tracked by the activity's simple class name, for the receive and device-registered actions.
 * broadcastPushMessageToListeners then takes one of two routes. If the main activity is on top
 * with the screen on, it sends an in-app broadcast to those receivers. Otherwise it posts a system
 * notification and starts a push-showing activity chosen by screen and lock state. A push-allowed
 * flag in private SharedPreferences, true by default, gates push delivery.
 */
package jp.quatenex.SJLGBUBBLE.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.push.util.PushFilter;
import jp.quatenex.SJLGBUBBLE.push.util.SystemNotificationManager;
import jp.quatenex.SJLGBUBBLE.push.view.OffScreenPushShowingActivity;
import jp.quatenex.SJLGBUBBLE.push.view.OfflinePushShowingActivity;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.lang.StringUtils;

public final class PushController {
    private static final String PREF_BUBBLE_PUSH = "pref_bubble_push";

    private static final String KEY_IS_ALLOW_PUSH = "key_is_allow_push";

	static final String INTENT_ACTION_PUSH_RECEIVE = "jp.quatenex.SJLGBUBBLE.push.action.receive";
	/**
	 * Not added to PUSH_INTENT_FILTER, so PushReceiver instances never get this action;
	 * LocalPushReceiver checks for it instead.
	 */
	static final String INTENT_ACTION_PUSH_RECEIVE_LOCAL = "jp.quatenex.SJLGBUBBLE.push.action.receive.local";
    static final String INTENT_ACTION_DEVICE_REGISTERED = "jp.quatenex.SJLGBUBBLE.push.action.registered";

	static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.SJLGBUBBLE.push.param.data";
    static final String INTENT_PARAM_PUSH_TOKEN = "jp.quatenex.SJLGBUBBLE.push.param.token";

	public static final boolean LOCAL_PUSH_FUNCTIONAL_ON = false;

	private static final IntentFilter PUSH_INTENT_FILTER = new IntentFilter();
    /**
     * Keyed by simple class name, so two activity classes with the same simple name share one
     * list. It is read and changed only inside the synchronized add and remove methods.
     */
    private static HashMap<String, ArrayList<PushReceiver>> sListenerMap = null;

    static {
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_PUSH_RECEIVE);
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_DEVICE_REGISTERED);

        sListenerMap = new HashMap<String, ArrayList<PushReceiver>>();
    }

    /**
     * For an activity class's first receiver, this creates the list, records the receiver and
     * registers it. Later calls register the given receiver again. If the list already holds it,
     * it is unregistered first so it is not registered twice. A receiver that is not in the list
     * is registered without being added to it.
     */
    public static synchronized void addPushReceiver(Activity act, PushReceiver pusher) {

        String className = act.getClass().getSimpleName();
        ArrayList<PushReceiver> pushers = sListenerMap.get(className);

        try {
            if (pushers == null) {
                pushers = new ArrayList<PushReceiver>();
                pushers.add(pusher);
                sListenerMap.put(className, pushers);

                act.registerReceiver(pusher, PUSH_INTENT_FILTER);
            } else {
                if (pushers.contains(pusher)) {
                    act.unregisterReceiver(pusher);
                }

                act.registerReceiver(pusher, PUSH_INTENT_FILTER);
            }
        } catch(Throwable e) {
            LogObjects.PUSH_LOG.error(e.getMessage(), e);
        }
    }

    /**
     * If the activity class has no list, nothing is unregistered. An emptied list stays in the
     * map.
     */
    public static synchronized void removePushReceiver(Activity act, PushReceiver pusher) {

        String className = act.getClass().getSimpleName();
        ArrayList<PushReceiver> pushers = sListenerMap.get(className);

        if (pushers != null) {
            pushers.remove(pusher);

            try {
                act.unregisterReceiver(pusher);
            } catch(Throwable e) {
                LogObjects.PUSH_LOG.error(e.getMessage(), e);
            }
        }
    }

	public static void broadcastPushMessageToListeners(Context ctx, PushData pushData) {

        // A null PushData, or a user setting that disallows push, skips to the ignore log at the
        // end.
        if (pushData != null && isPushAllow(ctx)) {
            LogObjects.PUSH_LOG.debug("isForgroundPackage : " + isForegroundPackage(LineBubbleApplication.getContext()));
            LogObjects.PUSH_LOG.debug("pushData : " + pushData);
            LogObjects.PUSH_LOG.debug("=============");
            
            if (isForegroundPackage(ctx)) {
                LogObjects.PUSH_LOG.debug("running broadcastPushMessageToListeners");
                try {
                    Intent intent = new Intent(INTENT_ACTION_PUSH_RECEIVE);
                    // Restricts the broadcast to this app's package, so only its own registered
                    // receivers get the push.
                    intent.setPackage(ctx.getPackageName());
                    intent.putExtra(PushController.INTENT_PARAM_PUSH_DATA, pushData);
                    ctx.sendBroadcast(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The offline path drops pushes that have empty content or that PushFilter
                // rejects; the foreground path above sends them regardless of content.
                if (StringUtils.isEmpty(pushData.getContent()) || !PushFilter.isAvailableOfflinePush(pushData)) {
                    return;
                } else {
                    LogObjects.PUSH_LOG.debug("offline broadcastPushMessageToListeners");

                    // The notification is posted first, and one of two activities is then launched
                    // as well.
                    SystemNotificationManager.attatchNotification(ctx, pushData);
                    PowerManager pw = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                    KeyguardManager km = (KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);

                    // With the screen on and no keyguard, OfflinePushShowingActivity is shown.
                    // With the screen off or the keyguard active, OffScreenPushShowingActivity is
                    // shown; a locked phone with its screen on takes this second branch.
                    if (pw.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
                        Intent intent = OfflinePushShowingActivity.makeStartIntent(ctx, pushData);
                        // NEW_TASK is required because ctx may be a non-activity context, such as
                        // the one given to a receiver.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    } else {
                        Intent intent = OffScreenPushShowingActivity.makeStartIntent(ctx, pushData);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                }
            }
        } else {
            LogObjects.PUSH_LOG.debug("push ignored. pushData Emptry or push not allowed.");
        }
	}

    /**
     * Receivers registered through addPushReceiver get this through onDeviceRegistered. Unlike
     * push delivery, it is not gated by isPushAllow.
     */
    public static void broadcastRegisteredEvent(Context ctx, String pushToken) {

        Intent intent = new Intent(INTENT_ACTION_DEVICE_REGISTERED);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(PushController.INTENT_PARAM_PUSH_TOKEN, pushToken);

        ctx.sendBroadcast(intent);
    }

    public static void setIsPushAllow(Context ctx, boolean isAllow) {

        SharedPreferences.Editor spe = getEditor(ctx);
        spe.putBoolean(KEY_IS_ALLOW_PUSH, isAllow);
        // commit writes synchronously before returning, so a read right after this sees the new
        // value.
        spe.commit();
    }

    public static boolean isPushAllow(Context ctx) {

        SharedPreferences sp = getSp(ctx);
        return sp.getBoolean(KEY_IS_ALLOW_PUSH, true); // default true
    }

	private PushController() {}


    /**
     * Foreground means the screen is on and the top activity of the newest task is
     * <package>.activity.LineBubble. For example, package jp.quatenex.SJLGBUBBLE gives
     * jp.quatenex.SJLGBUBBLE.activity.LineBubble.
     */
    private static boolean isForegroundPackage(Context ctx) {
        boolean isForeground = false;

        PowerManager pw = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pw.isScreenOn();
        if (isScreenOn) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

            // Asks only for the most recent task, so the loop checks at most one top activity.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            LogObjects.PUSH_LOG.debug("context.getPackageName() : " + ctx.getPackageName() + ".activity.LineBubble");
            String mainActivityName = ctx.getPackageName() + ".activity.LineBubble";

            for (ActivityManager.RunningTaskInfo task : tasks) {
                LogObjects.PUSH_LOG.debug("current topActivity" + task.topActivity);
                // Compares the top activity's full class name, so any other activity of this app
                // on top counts as background.
                if (task.topActivity.getClassName().equals(mainActivityName)) {
                    isForeground = true;
                    break;
                }
            }
        }

        return isForeground;
    }

    private static SharedPreferences.Editor getEditor(Context ctx) {
        return getSp(ctx).edit();
    }

    /**
     * Both the getter and the editor open this one preferences file, so setIsPushAllow and
     * isPushAllow share the same key.
     */
    private static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(PREF_BUBBLE_PUSH, Context.MODE_PRIVATE);
    }
}
