/*
 * Lazily creates one instance and, on that first call, reads the package's versionName and
 * versionCode from the PackageManager into static fields that the getters then return. If the
 * package lookup fails, the version stays "" and the code stays 0.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;

/**
 * 
 * [Usage]
 * String appVersion = AppVersionProvider.getInstance().getAppVersion();
 * 
 */
public class AppVersionProvider {
    private static AppVersionProvider mInstance;
    private static String mAppVersion = "";
    private static int mAppVersionCode;
    
    private AppVersionProvider() { }
    
    /**
     * The getters are instance methods, so callers must come through here first, which ensures the
     * lookup has run before either value is read.
     */
    public static AppVersionProvider getInstance() {
        if (null == mInstance) {
            mInstance = new AppVersionProvider();
            
            Context context = LineBubbleApplication.getContext();
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                mAppVersion = pInfo.versionName;
                mAppVersionCode = pInfo.versionCode;
                
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                mAppVersion = "";
                mAppVersionCode = 0;
            }           
        }
        return mInstance;
    }
    
    public String getAppVersion() {
        return mAppVersion;
    }
    
    public int getAppVersionCode() {
        return mAppVersionCode;
    }
}
