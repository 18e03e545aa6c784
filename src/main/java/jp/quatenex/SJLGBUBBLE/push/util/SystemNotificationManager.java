/*
 * Posts and cancels the app's push notification and plays a sound chosen from the payload. Every
 * notification uses one fixed id, so a new push replaces the one shown and removeNotification
 * cancels it. Tapping the notification opens PushLauncherActivity with the PushData attached. The
 * small icon is picked from the screen density and platform level.
 */
package jp.quatenex.SJLGBUBBLE.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.android.commons.lang.StringUtils;

public class SystemNotificationManager 
{
    /**
     * Fixed id shared by notify and cancel; changing it in one place would leave notifications
     * that cannot be removed.
     */
    private static final int LINEBUBBLE_NOTIFICATION_ID = 792234;

    public static void attatchNotification(Context context, PushData pushData) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = PushLauncherActivity.makeStartIntent(context, pushData);
        // NEW_TASK is needed because the context starting the activity may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        
        String notiTitle = context.getString(R.string.app_name);
        // Used as both ticker and body; empty for preview pushes that carry no content.
        String notiSpecificMessage = pushData.getContent();
        
        Notification noti = new Notification.Builder(context).setSmallIcon(getPushIconRes(context))
                .setTicker(notiSpecificMessage).setWhen(System.currentTimeMillis())
                .setContentTitle(notiTitle).setContentText(notiSpecificMessage).setContentIntent(contentIntent).build();
        // Alternates wait and vibrate durations in milliseconds: wait 100, vibrate 250, wait 100,
        // vibrate 300.
        noti.vibrate = new long[] { 100, 250, 100, 300 };
        nm.notify(LINEBUBBLE_NOTIFICATION_ID, noti);
        
        
        String sound = pushData.getSound();

        // Matches the lowercased sound name by prefix; e.g. "Bubble_Push_2.caf" picks
        // bubble_push_2, while a blank or unknown name keeps bubble_push_4.
        int pushSoundResId = R.raw.bubble_push_4; // default

        if(StringUtils.isNotBlank(sound))
        {
            sound = sound.toLowerCase();

            if (sound.startsWith("bubble_push_1"))
                pushSoundResId = R.raw.bubble_push_1;
            else if (sound.startsWith("bubble_push_2"))
                pushSoundResId = R.raw.bubble_push_2;
            else if (sound.startsWith("bubble_push_3"))
                pushSoundResId = R.raw.bubble_push_3;
            else
                pushSoundResId = R.raw.bubble_push_4;
        }
         
        // The sound plays through the application object, separately from the notification itself.
        LineBubbleApplication.getInstance().playNotiFxSound(pushSoundResId);

    }
    

    public static void removeNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(LINEBUBBLE_NOTIFICATION_ID);
    }
    
    /**
     * Platform level 10 and above chooses by density: extra-high and other densities get the 48
     * icon, high gets 36; level 9 and below get 24.
     */
    private static int getPushIconRes(Context context) {
        int iconRes = R.drawable.push_icon_24; // default
        
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        
        int dpi = metrics.densityDpi;
    
        if ((android.os.Build.VERSION.SDK_INT > 8) && (android.os.Build.VERSION.SDK_INT != 9)) {
            
            switch (dpi) {
    
                case DisplayMetrics.DENSITY_XHIGH:
                    iconRes = R.drawable.push_icon_48;
                    break;
                    
                case DisplayMetrics.DENSITY_HIGH:
                    iconRes = R.drawable.push_icon_36;
                    break;
                    
                default:
                    iconRes = R.drawable.push_icon_48;
                    break;
            }
    
        } else {
            iconRes = R.drawable.push_icon_24;
        }
    
    
        return iconRes;
    }

}
