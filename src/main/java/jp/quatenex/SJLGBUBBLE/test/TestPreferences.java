/*
 * Static accessors for three field-test settings, kept in the private "test" SharedPreferences
 * file and reached through the application context. Each getter supplies its own default when its
 * key is absent. Each saver writes one key, commits synchronously and returns whether the write
 * succeeded.
 */
package jp.quatenex.SJLGBUBBLE.test;

import android.content.Context;
import android.content.SharedPreferences;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;

public class TestPreferences {
    final public static boolean FIELD_TEST_AVAILABLE = false;

    final public static String PREFS = "test";
    final public static String HOST = "host";
    final public static String TIMEOUT = "timeout";
    final public static String HEARTBEAT = "heartbeat";

    public static int getHost() {
        // Defaults to 0, which TestActivity shows as the radio_kr choice.
        return getSharedPreferences().getInt(HOST, 0);
    }

    public static boolean saveHost(int host) {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(HOST, host);
        return editor.commit();
    }
    
    public static int getTimeout() {
        // Returns 20000 when no timeout has been saved.
        return getSharedPreferences().getInt(TIMEOUT, 20000);
    }

    public static boolean saveTimeout(int timeout) {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TIMEOUT, timeout);
        return editor.commit();
    }
    
    public static boolean getHeartbeat() {
        // Heartbeat defaults to on when the key is absent.
        return getSharedPreferences().getBoolean(HEARTBEAT, true);
    }
    
    public static boolean saveHeartbeat(boolean heartbeat) {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HEARTBEAT, heartbeat);
        return editor.commit();
    }
    
    /**
     * Opens the preferences on every call rather than caching them, so LineBubbleApplication's
     * context must be available whenever any accessor runs.
     */
    public static SharedPreferences getSharedPreferences() {
        return LineBubbleApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
