/*
 * Static helpers that register and unregister the device with NPushMessaging and check whether
 * PushPreferences holds both the registered flag and a device token.
 */
package jp.quatenex.SJLGBUBBLE.push.core;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.npush.NPushMessaging;

import jp.quatenex.SJLGBUBBLE.push.OfflinePushConsts;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.AppConfig;

public class LineBubblePushManager {

    /**
     * True only when both stored values agree; e.g. the flag is true but unregistration cleared
     * the token, so the result is false.
     */
    public static boolean hasPushTokenRegistered(Context context) {

        boolean registered = PushPreferences.hasRegisteredToPushServer(context);
        boolean hasDeviceToken = !TextUtils.isEmpty(PushPreferences.getDeviceToken(context));

        return registered && hasDeviceToken;
    }

    /**
     * Debug builds first validate the manifest and call register only when checkManifest returns
     * 0, logging the code; release builds register directly. The result is only logged.
     */
    public static void registerToPushServer(Context context, String senderId, boolean enableKeepAliveService) {

        boolean result = false;

        if (AppConfig.isDebug()) {
            int errorcode = NPushMessaging.checkManifest(context, OfflinePushConsts.getPushServerType());
            if (errorcode == 0) {
                result = NPushMessaging.register(context, senderId, OfflinePushConsts.getPushServerType());
            }

            LogObjects.PUSH_LOG.debug("register push server errorcode : " + errorcode);
        } else {
            result = NPushMessaging.register(context, senderId, OfflinePushConsts.getPushServerType());
        }

        LogObjects.PUSH_LOG.debug("register to push server result :" + result);
    }

    public static void unregisterFromPushServer(Context context, String senderId) {
        NPushMessaging.unregister(context, OfflinePushConsts.getPushServerType());
    }

    private LineBubblePushManager() {

    }
}
