/*
 * Stores NPush registration state in the private SharedPreferences file "pref_nni_push": a
 * registered flag that defaults to false and a device token that defaults to null. Each setter
 * commits synchronously before returning.
 */
package jp.quatenex.SJLGBUBBLE.push.core;

import android.content.Context;
import android.content.SharedPreferences;

public class NNIPushPreferences {
    private static final String PREF_PUSH = "pref_nni_push";
    private static final String KEY_DEVICE_TOKEN = "key_nni_device_token";
    private static final String KEY_REGISTERED_TO_NNI = "key_registered_to_nni";
    
    public static void setRegisteredToNNI(Context c, boolean value){
        SharedPreferences.Editor e = getEditor(c);
        e.putBoolean(KEY_REGISTERED_TO_NNI, value);
        e.commit();
    }
    
    public static boolean hasRegisteredToNNI(Context c){
        return getSp(c).getBoolean(KEY_REGISTERED_TO_NNI, false);
    }
    
    public static void setDeviceToken(Context c, String value){
        SharedPreferences.Editor e = getEditor(c);
        // A null value removes the key, so getDeviceToken returns null again afterwards.
        e.putString(KEY_DEVICE_TOKEN, value);
        e.commit();
    }
    
    public static String getDeviceToken(Context c){
        return getSp(c).getString(KEY_DEVICE_TOKEN, null);
    }
    
    private static SharedPreferences.Editor getEditor(Context c) {
        return getSp(c).edit();
    }
    
    private static SharedPreferences getSp(Context c) {
        return c.getSharedPreferences(PREF_PUSH, Context.MODE_PRIVATE);
    }
    private NNIPushPreferences() {}
}
