/*
 * Wraps one shared SCCManager behind a process-wide singleton reached through getInstance. initSCC
 * must succeed first: it stores the context and account settings and builds the manager. startSCC
 * then starts the manager and sets mStarted, and pauseSCC and resumeSCC act only after both steps.
 * stopSCC only clears mStarted, which turns later pause and resume calls into no-ops.
 */
package jp.quatenex.SJLGBUBBLE.SCC;

import android.content.Context;

import com.linecorp.common.android.scc.SCCFactory;
import com.linecorp.common.android.scc.SCCManager;

import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.line.android.sdk.commons.StringUtils;

public class SCC {
    private String mAppId;
    private String mServerUrl;
    private String mMid;
    private boolean mStarted = false;
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static SCC mInstance = new SCC();
    private static SCCManager mSccManager = null;
    private Context mContext = null;

    public static SCC getInstance() {
        return mInstance;
    }

    private SCC() {
    }

    public boolean initSCC(Context context, String sccServerUrl, String appId, String accountMid) throws Exception {
        // Without a mid the session is treated as a guest.
        if (context == null || StringUtils.isEmpty(sccServerUrl)) {
            return false;
        }
        mContext = context;
        mServerUrl = sccServerUrl;
        mMid = accountMid;
        mAppId = appId;

        boolean bGuestMode = StringUtils.isBlank(mMid);
        // Logging stays at "HIGH" in every phase except RELEASE, where the manager gets "NONE".
        String logLevel = "HIGH";
        if (AppConfig.getPhase() == Phase.RELEASE) {
            logLevel = "NONE";
        }

        try {
            mSccManager = SCCFactory.createInstance(context, mServerUrl, mAppId, mMid, bGuestMode, logLevel);
        } catch (ClassNotFoundException e) {
            LogObjects.SCC_LOG.error(e);
        }

        if (mSccManager == null) {
            LogObjects.SCC_LOG.debug("SCC init fail...");
            return false;
        }
        else {
            LogObjects.SCC_LOG.debug("SCC init SUCESS!");
            return true;
        }
    }

    public boolean startSCC() {
        if (mSccManager != null) {
            try {
                mSccManager.start();
                // Set only after start returns normally; if start throws, the Throwable is logged,
                // mStarted keeps its previous value and false is returned.
                mStarted = true;
                LogObjects.SCC_LOG.debug("SCC Start!");
                return true;
            } catch (Throwable t) {
                LogObjects.SCC_LOG.debug("SCC can't start heart beat.");
            }
        }
        return false;
    }

    @Deprecated
    public void stopSCC() {
        if (mSccManager != null) {
            try {
                mStarted = false;
                LogObjects.SCC_LOG.debug("SCC Stop!");
                return;
            } catch (Throwable t) { }
        }
        LogObjects.SCC_LOG.debug("can't stop SCC");
    }

    public void pauseSCC() {
        if (mSccManager == null || !mStarted || mContext == null) {
            return;
        }
        // Uses the context saved by initSCC rather than taking one as a parameter.
        mSccManager.suspend(mContext);
        LogObjects.SCC_LOG.debug("SCC suspend!");
    }

    public void resumeSCC() {
        if (mSccManager == null || !mStarted || mContext == null) {
            return;
        }

        mSccManager.resume(mContext);
        LogObjects.SCC_LOG.debug("SCC resume!");
    }
}
