/*
 * Wraps SharedPreferences access for a device UUID, a flag recording whether GL info was sent, a
 * flag for litmus updates, and the language code. Each accessor opens the private file by name on
 * every call. Writes go through commit, so they finish synchronously on the calling thread before
 * returning.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import android.content.Context;
import android.content.SharedPreferences;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;

public class PreferenceUtil {

    public static String getPreferenceUUID() {
        SharedPreferences prefs;
        prefs = LineBubbleApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);

        // Returns "" until a UUID has been stored.
        return prefs.getString("UUID", "");
    }

    public static void setPreferenceUUID(String uuid) {
        SharedPreferences prefs;
        prefs = LineBubbleApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("UUID", uuid);
        editor.commit();
    }

    public static boolean isSendedGLInfo() {
        SharedPreferences prefs;
        prefs = LineBubbleApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);

        // Defaults to false, so an unset flag reads as not yet sent.
        return prefs.getBoolean("GLINFO", false);
    }

    public static void setSendedGLInfo(boolean isSendedGLInfo) {
        SharedPreferences prefs;
        prefs = LineBubbleApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("GLINFO", isSendedGLInfo);
        editor.commit();
    }

    public static String getLanguageCode() {
        // Reads from a different file than the other accessors, and no setter here writes it; an
        // empty result makes NationUtil.getCurrentLanguage fall back to the device locale.
        return LineBubbleApplication.getInstance().getSharedPreferences("LineBubblePrefsFile", Context.MODE_PRIVATE).getString("UDK_LANGUAGE_CODE", "");
    }

    public static void setLitmusUpdated(boolean updatedLitmus) {
        SharedPreferences prefs;
        prefs = LineBubbleApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The getter below must use this same key literal; no shared constant ties the two
        // together.
        editor.putBoolean("_LITMUS_HAS_UPDATED", updatedLitmus);
        editor.commit();
    }

    public static boolean getLitmusUpdated() {
        SharedPreferences prefs;
        prefs = LineBubbleApplication.getInstance().getSharedPreferences("LineBubble_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("_LITMUS_HAS_UPDATED", false);
    }

}
