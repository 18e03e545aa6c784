/*
 * Produces a per-device identifier. The value is cached in a static field and otherwise looked up
 * through PreferenceUtil. Only when both are empty is it derived as the MD5 hex of the telephony
 * device ID, the Android ID and the Wi-Fi MAC concatenated, and then stored so later runs reuse
 * it. Storing it matters because the MAC step can fall back to a random number, which would
 * otherwise give a different ID each time.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import nhn.china.NeloLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.line.android.sdk.commons.StringUtils;

public class DeviceUUIDUtil {

    private static String deviceUUID = "";

    public static String getDeviceUUID() {
        if(StringUtils.isEmpty(deviceUUID)) {
            String prefUUID = PreferenceUtil.getPreferenceUUID();
            if(StringUtils.isEmpty(prefUUID)) {
                // String concatenation turns any null part into the text "null", so the hash input
                // is still built.
                deviceUUID = getMD5Hash(getDeviceId() + getAndroidId() + getWifiMac());
                PreferenceUtil.setPreferenceUUID(deviceUUID);
            } else {
                deviceUUID = prefUUID;
            }
            LogObjects.MAIN_LOG.debug("UUID : " + deviceUUID);
        }

        return deviceUUID;
    }

    private static String getDeviceId() {
        TelephonyManager telManager = (TelephonyManager) LineBubbleApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getDeviceId();
    }

    private static String getAndroidId() {
        return Settings.Secure.getString(LineBubbleApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    private static String getWifiMac() {
        WifiManager wfManager = (WifiManager) LineBubbleApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        String address = wfManager.getConnectionInfo().getMacAddress();
        if(StringUtils.isEmpty(address)) {
            LogObjects.MAIN_LOG.debug("wifi disable!!");
            // When Wi-Fi is off, the radio is switched on just long enough to read the address and
            // then switched off again.
            if(!wfManager.isWifiEnabled()) {
                LogObjects.MAIN_LOG.debug("wifi turn on!!");
                wfManager.setWifiEnabled(true);
                address = wfManager.getConnectionInfo().getMacAddress();
                wfManager.setWifiEnabled(false);
                LogObjects.MAIN_LOG.debug("wifi turn off!!");
            } else {
                LogObjects.MAIN_LOG.debug("wifi not used!!");
                
                //랜덤값을 super unique key대신 사용
                Random rand = new Random(System.currentTimeMillis());
                // The random number is seeded from the current time, and this path is reported as
                // a warning through NeloLog.
                address = String.valueOf(rand.nextInt());
                
                NeloLog.warn("MACADDRESS_FAIL", "get wifi mac-address fail. Random address : " + address, "DeviceUUIDUtil.getWifiMac()");
            }
        }
        LogObjects.MAIN_LOG.debug("MAC Address : " + address);
        return address;
    }

    private static String getMD5Hash(String uuid) {
        MessageDigest m;
        String hash = null;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(uuid.getBytes(), 0, uuid.length());
            // The signum of 1 keeps the digest positive. toString(16) drops leading zeros, so the
            // result can be shorter than 32 hex digits. If MD5 is unavailable, the method returns
            // null.
            hash = new BigInteger(1, m.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }
}
