/*
 * Keeps push registration state in the private SharedPreferences file "pref_push": a boolean
 * registered flag and the device token string.
 */
package jp.quatenex.SJLGBUBBLE.push.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {

    private static final String PREF_PUSH = "pref_push";
    private static final String KEY_REGISTERED_TO_PUSH_SERVER = "key_registered_to_push_server";
    private static final String KEY_DEVICE_TOKEN = "key_push_server_device_token";

    /**
     * commit writes synchronously, so a read made right after this call sees the new value.
     */
    public static void setRegisteredToPushServer(Context context, boolean isRegistered) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(KEY_REGISTERED_TO_PUSH_SERVER, isRegistered);
        editor.commit();
    }

    public static boolean hasRegisteredToPushServer(Context context) {
        return getSp(context).getBoolean(KEY_REGISTERED_TO_PUSH_SERVER, false);
    }

    /**
     * A null token removes the key, which is how unregistration clears it.
     */
    public static void setDeviceToken(Context context, String deviceToken) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(KEY_DEVICE_TOKEN, deviceToken);
        editor.commit();
    }

    public static String getDeviceToken(Context context) {
        // Returns null when no token was ever stored or it was cleared.
        return getSp(context).getString(KEY_DEVICE_TOKEN, null);
    }

    private PushPreferences() {
        super();
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSp(context).edit();
    }

    /**
     * Every read and write looks the preferences up by name; this class keeps no cached instance.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREF_PUSH, Context.MODE_PRIVATE);
    }

}
