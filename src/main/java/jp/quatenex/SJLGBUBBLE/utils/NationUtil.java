/*
 * Reads locale-related facts for the app: the SIM country, the UI configuration country, and a
 * language code. The language comes from a stored preference or else the default locale, and can
 * be narrowed to a supported set. It also reads a tracking ID from a bundled properties resource
 * once and keeps it in a static field, so later calls return the cached value.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jp.quatenex.android.commons.AppConfigLoader;
import jp.quatenex.android.commons.lang.StringUtils;

public class NationUtil {

    public static String getNationCode(Context context) {

        // Callers never get null: the SIM's ISO country code is returned, or "" when the telephony
        // service is absent or the code is empty.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String nationCode = tm.getSimCountryIso();
            if (StringUtils.isNotEmpty(nationCode)) {
                return nationCode;
            }
        }

        return "";
    }

    public static String getUserLocaleNationCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    public static String getSupportedLanguage() {
        // Any code outside the five listed, compared ignoring case, falls back to "en"; for
        // example "id" becomes "en" while "zh-Hant" is returned as given.
        String lang = getCurrentLanguage();
        if (    !"ko".equalsIgnoreCase(lang) && !"ja".equalsIgnoreCase(lang) 
                && !"th".equalsIgnoreCase(lang) && !"zh-Hant".equalsIgnoreCase(lang)
                && !"zh-Hans".equalsIgnoreCase(lang)) {
            return "en";
        }
        return lang;
    }

    public static String getCurrentLanguage() {
        String strLang = PreferenceUtil.getLanguageCode();
        // A stored preference wins; only a null or empty one falls back to the device default
        // locale.
        if (strLang == null || strLang.length() == 0) {
            strLang = Locale.getDefault().getLanguage();
            String strLocale = Locale.getDefault().toString();
            // Chinese is matched on the full locale string, so the region matters: a default of
            // zh_TW equals the traditional constant and yields "zh-Hant", while plain zh stays
            // "zh".
            if (Locale.SIMPLIFIED_CHINESE.toString().equals(strLocale)) {
                strLang = "zh-Hans";
            } else if (Locale.TRADITIONAL_CHINESE.toString().equals(strLocale)) {
                strLang = "zh-Hant";
            }
        }
        // Runs for stored and default codes alike, turning the legacy "in" for Indonesian into
        // "id".
        if ("in".equals(strLang)) {
            strLang = "id";
        }
        return strLang;
    }


    /**
     * Holds the sentinel until the first load, then the loaded ID or "" for good, so a failed read
     * is not retried.
     */
    private static String trackingId = "NOT_LOAD";

    private static final String NOT_LOAD = "NOT_LOAD";


    public static boolean isHaveTrackingId() {
        return StringUtils.isNotBlank(loadTrackingIdFromProperty());
    }

    public static String loadTrackingIdFromProperty() {
        // A missing resource gives a null stream, which makes Properties.load throw and lands in
        // the catch; either way the result is cached.
        if (trackingId == null || NOT_LOAD.equals(trackingId)) {
            Properties config = new Properties();
            try (InputStream in = AppConfigLoader.class.getClassLoader().getResourceAsStream("tracking-id")) {
                config.load(in);
                trackingId = config.getProperty("MARKET_TRACKING_ID", "");
            } catch (Exception e) {
                trackingId = "";
            }
        }

        return trackingId;
    }

}
