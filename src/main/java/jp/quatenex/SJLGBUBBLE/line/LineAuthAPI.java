/*
 * Lazily created singleton that wraps a LineAuthManager for login and logout. The constructor
 * picks the channel id and the host set from the app phase: RELEASE and ALPHA map to the release
 * id and LinePhase.REAL, and every other phase maps to the beta id and LinePhase.BETA. Two flags
 * are kept for callers to read. One is set by loginLine; the other changes only through its
 * setter.
 */
package jp.quatenex.SJLGBUBBLE.line;

import android.app.Activity;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.line.android.sdk.LinePhase;
import jp.quatenex.line.android.sdk.LineSdkConfig;
import jp.quatenex.line.android.sdk.auth.LineAuthManager;
import jp.quatenex.line.android.sdk.auth.LoginListener;
import jp.quatenex.line.android.sdk.auth.LogoutListener;

public class LineAuthAPI {

    private static final String CHANNEL_SCHEME = "LINEBUBBLE";

    private static final String CHANNEL_ID_RELEASE = "YOUR_LINE_CHANNEL_ID_RELEASE";
    private static final String CHANNEL_ID_BETA = "YOUR_LINE_CHANNEL_ID_BETA";

    private static LineAuthAPI mInstance = null;

    private LineAuthManager mLineAuthManager;

    private boolean bPendingLineAuth = false;
    private boolean bWillExecuteLineLogin = false;

    private LineAuthAPI() {
        String channelId = getChannelId();

        // Uses the same phase test as getChannelId, so the host set and the channel id always
        // agree.
        LineSdkConfig.setHosts(AppConfig.getPhase() == Phase.RELEASE
                || AppConfig.getPhase() == Phase.ALPHA ? LinePhase.REAL
                : LinePhase.BETA);

        mLineAuthManager = LineAuthManager.getInstance(channelId, CHANNEL_SCHEME);
    }

    public static String getChannelId() {
        return AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.ALPHA ? CHANNEL_ID_RELEASE : CHANNEL_ID_BETA;
    }

    /**
     * The first call builds the instance; later calls return that same instance, even after
     * purgeLineAuthManager has disposed of its manager.
     */
    public static LineAuthAPI getInstance() {
        if (mInstance == null) {
            mInstance = new LineAuthAPI();
        }

        return mInstance;
    }

    public void purgeLineAuthManager() {
        LineAuthManager.dispose(mLineAuthManager);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // API Function Start
    ///////////////////////////////////////////////////////////////////////////////////////
    public void loginLine(Activity act, LoginListener listener) {
        mLineAuthManager.login(act, listener);
        // Set only after login returns, and it stays true until a caller clears it with
        // setWillExecuteLineLogin(false).
        bWillExecuteLineLogin = true;
    }

    public void logoutLine(Activity act, String accessToken, LogoutListener listener) {
        mLineAuthManager.logout(act, listener, accessToken);
    }

    public boolean isPendingLineAuth() {
        return bPendingLineAuth;
    }

    public void setPendingLineAuth(boolean bPendingLineAuth) {
        this.bPendingLineAuth = bPendingLineAuth;
    }

    public boolean isWillExecuteLineLogin() {
        return bWillExecuteLineLogin;
    }

    public void setWillExecuteLineLogin(boolean bWillExecuteLineLogin) {
        this.bWillExecuteLineLogin = bWillExecuteLineLogin;
    }
}
