/*
 * Schedules and cancels one local push through AlarmManager. Both operations rebuild the same
 * broadcast PendingIntent, with a fixed request code and action. Because of that, cancelLocalPush
 * matches whatever reserveLocalPush set, and a new reservation replaces the earlier alarm instead
 * of adding a second one. When the alarm fires, the broadcast carries a PushData whose content is
 * the local_push_msg string.
 */
package jp.quatenex.SJLGBUBBLE.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;

public class LocalPushManager {

    private static final int LINEBUBBLE_LOCAL_NOTIFICATION_ID = 792235;

    public static void reserveLocalPush(Context ctx, int minutes) {
        // A null context or a negative delay schedules nothing; a delay of 0 sets the alarm for
        // the current time.
        if (ctx == null || minutes < 0) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);

        PendingIntent intent = createLocalPushSender(ctx);
        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // RTC counts wall-clock time and does not wake the device, so a sleeping device gets the
        // broadcast only when it next wakes.
        alarm.set(AlarmManager.RTC, cal.getTimeInMillis(), intent);

        LogObjects.PUSH_LOG.debug("LocalPushManager.reserverLocalPush reserved local push " + minutes + " minute.");
    }

    public static void cancelLocalPush(Context ctx) {
        PendingIntent intent  = createLocalPushSender(ctx);
        AlarmManager alarm    = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // Matching uses PendingIntent equality, which ignores extras, so the alarm set by
        // reserveLocalPush is found even though a fresh PushData was built.
        alarm.cancel(intent);
        LogObjects.PUSH_LOG.debug("cancel local Push DONE!");
    }

    private static PendingIntent createLocalPushSender(Context ctx) {
        PushData pushData = new PushData();
        pushData.setContent(ctx.getResources().getString(R.string.local_push_msg));

        Intent intent = new Intent();
        intent.setAction(PushController.INTENT_ACTION_PUSH_RECEIVE_LOCAL);
        // FLAG_UPDATE_CURRENT below replaces the extras of an existing matching PendingIntent with
        // this PushData.
        intent.putExtra(PushController.INTENT_PARAM_PUSH_DATA, pushData);

        // Built on the application context
        PendingIntent sender
                = PendingIntent.getBroadcast(LineBubbleApplication.getContext(), LINEBUBBLE_LOCAL_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        LogObjects.PUSH_LOG.debug("push Data : " + pushData.toString());

        return sender;
    }
}
