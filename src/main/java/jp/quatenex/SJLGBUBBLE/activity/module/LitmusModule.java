/*
 * Runs LitmusLine checks on background threads and reports findings through LitmusDetectListener.
 * onCreate starts initLitmus, which checks integrity and CheckBlueStacks and then acts on the init
 * code. On 0 it starts a timer that retries LitmusUpdate, on -1 it may force an exit, and on other
 * codes it applies the log options and any queued game info. Once ready, CheckRoot replies to
 * mHandler; handleMessage reports the result and starts CheckGameCheat. Init status and game info
 * are static, so setGameInfo can be called before init succeeds and its values are queued.
 */
package jp.quatenex.SJLGBUBBLE.activity.module;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.linecorp.mobilesec.litmus.IntegrityCheckError;
import com.linecorp.mobilesec.litmus.LitmusLine;

import java.util.Timer;
import java.util.TimerTask;

import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.cocos2dx.handler.ForceExitListener;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.PreferenceUtil;
import jp.quatenex.SJLGBUBBLE.utils.WeakRefHandler;

public class LitmusModule implements LineCocos2dxModule, WeakRefHandler.WeakRefHandlerMessage {
    public static final String TAG = LitmusModule.class.getName();

    /**
     * Message codes handleMessage dispatches on.
     */
    private static final int MESSAGE_CHECK_ROOTING = 11001;
    private static final int MESSAGE_CHECK_CHEATING = 11000;

    private static long FUNC_LOG_OPT = 0x07f;
    //Initialize result
    private static volatile boolean mIsLitmusInitSuccess = false;
    /**
     * Static so that the static setGameInfo can reach the context and queued values.
     */
    private static Context mContext = null;
    /**
     * Set by setGameInfo while Litmus is not ready; the three values are applied by whichever of
     * initLitmus or asyncUpdateLitmus reaches success first, then the flag is cleared.
     */
    private static boolean mIsGameInfoIsWaitingForSetting = false;
    private static String mGameUserId = "";
    private static String mGameUDID = "";
    private static String mGameVersion = "";
    private LitmusDetectListener mDetectListener;
    private LitmusLine mLitmus = null;
    /**
     * Never reset, so onResume starts at most one init thread; after a failed init only the retry
     * timer tries again.
     */
    private boolean mIsInitializingStarted = false;
    private WeakRefHandler mHandler = new WeakRefHandler(this);

    // Timer for Litmus.This timer is for update Litmus when it was not initialized properly
    private final static int UPDATE_DELAY_IN_MS     = 5 * 1000;
    /**
     * The first retry runs 5 s after a 0 init code, then another runs every 5 s.
     */
    private final static int UPDATE_PERIOD_IN_MS    = 5 * 1000;
    private final static int MAX_UPDATE_CHECK       = 3;

    /**
     * retryLitmusUpdateCnt counts started update attempts, capped at 3; retryLitmusUpdateReplyCnt
     * counts finished LitmusUpdate calls and decides the forced exit.
     */
    private int retryLitmusUpdateCnt = 0;
    private int retryLitmusUpdateReplyCnt = 0;
    private Timer mRetryTimer = null;

    private ForceExitListener mForceExitListener;

    public LitmusModule() {
    }

    /**
     * Only this constructor creates mLitmus; with the no-argument one, initLitmus ends in its
     * catch and returns false.
     */
    public LitmusModule(ForceExitListener forceExitListener) {
        mLitmus = new LitmusLine();
        mForceExitListener = forceExitListener;
    }

    @Override
    public void onCreate(Context ctx) {
        mContext = ctx;
        initLitmusAsync(mContext);
    }

    @Override
    public void onResume() {
        // Before success, a resume only starts init if none was started; after success, each
        // resume reruns the root check, which chains the cheat check.
        if(mIsLitmusInitSuccess == false) {
            if(mIsInitializingStarted == false) {
                initLitmusAsync(mContext);
            }
        } else {
            detectRootingAsync();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    public void setListener(LitmusDetectListener listener) {
        mDetectListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case MESSAGE_CHECK_ROOTING:
            Bundle bundleRootingRet = msg.getData();
            // The root result is a boolean under LITMUS_KEY. The cheat check starts after every
            // root reply, whatever its result.
            boolean retRooting = bundleRootingRet.getBoolean(LitmusLine.LITMUS_KEY);
            if(retRooting) {
                mDetectListener.onDetectRooting();
            }
            detectCheatingAsync();
            break;
        case MESSAGE_CHECK_CHEATING:
            // For cheating, a non-null Bundle under the same key is what counts as a detection.
            Bundle bundleCheatingRet = msg.getData().getBundle(LitmusLine.LITMUS_KEY);
            if(bundleCheatingRet != null) {
                mDetectListener.onDetectCheating();
            }
            break;
        default:
            break;
        }
    }

    private void initLitmusAsync(final Context context) {
        // Set before the thread starts, so a resume that comes quickly does not launch a second
        // init.
        mIsInitializingStarted = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is published from the background thread, and the root check is
                // started from that same thread.
                mIsLitmusInitSuccess = initLitmus(context);
                if (mIsLitmusInitSuccess) {
                    detectRootingAsync();
                }
            }
        });
        thread.start();
    }

    private boolean initLitmus(Context context) {
        boolean ret = true;
        try {
            // The code is kept but acted on only after the integrity check passes: 1 or 2 continue
            // setup, 0 schedules retries, -1 fails.
            int init = mLitmus.LitmusInit(context);

            // A failed integrity check is reported and init fails without looking at the init
            // code; a null mLitmus also fails this check.
            if (!checkIntegrity()) {
                mDetectListener.onDetectModified();
                ret = false;
            } else {
                if(mLitmus.CheckBlueStacks()) {
                    mDetectListener.onDetectBluestacks();
                }

                // Codes other than 0 and -1 also reach the setup below.
                if (init == 2 || init == 1) {
                    // initialized, nothing more to do here
                } else if (init == 0) {

                    //init update retry
                    if(retryLitmusUpdateCnt == 0 && mRetryTimer == null) {
                        TimerTask updateTask = new TimerTask() {
                            @Override
                            public void run() {
                                if(retryLitmusUpdateCnt < MAX_UPDATE_CHECK) {
                                    retryLitmusUpdateCnt++;
                                    asyncUpdateLitmus();
                                }
                            }
                        };

                        retryLitmusUpdateReplyCnt = 0;
                        mRetryTimer = new Timer();
                        mRetryTimer.schedule(updateTask, UPDATE_DELAY_IN_MS, UPDATE_PERIOD_IN_MS);
                    }
                    // Returning false keeps mIsLitmusInitSuccess false until an update reply of 2
                    // sets it.
                    return false;
                } else if (init == -1) {
                    // Only forces an exit when no earlier initLitmus run has stored the updated
                    // preference.
                    forceExitIfNeverSucceed();
                    return false;  /* failed */
                }

                // Reaching here also stores the updated preference, so later -1 codes or exhausted
                // retries stop forcing an exit.
                LitmusLine.setFuncLogOpt(FUNC_LOG_OPT);

                if(mIsGameInfoIsWaitingForSetting) {
                    setGameInfoToLitmus(mGameUserId, mGameUDID, mGameVersion);
                    mIsGameInfoIsWaitingForSetting = false;
                }

                //update success
                PreferenceUtil.setLitmusUpdated(true);
            }
        } catch (Throwable e) {
            // Any throwable, including one from a listener callback, fails init and drops mLitmus.
            mLitmus = null;
            ret = false;
        }

        return ret;
    }

    public void asyncUpdateLitmus() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Skips the update if success was reached in the meantime.
                if(mIsLitmusInitSuccess == false) {
                    int ret = mLitmus.LitmusUpdate(mContext);
                    // Every reply counts, whatever its code. With replies 0, 0, 0 the count
                    // reaches 3, so the timer is stopped and a forced exit is considered.
                    retryLitmusUpdateReplyCnt++;

                    // 2: update succeeded
                    if (ret == 2) {
                        if(mIsGameInfoIsWaitingForSetting) {
                            setGameInfoToLitmus(mGameUserId, mGameUDID, mGameVersion);
                            mIsGameInfoIsWaitingForSetting = false;
                        }
                        LitmusLine.setFuncLogOpt(FUNC_LOG_OPT);
                        // The timer is stopped before the success flag is set and the root check
                        // starts.
                        stopRetryTimer();
                        mIsLitmusInitSuccess = true;
                        detectRootingAsync();

                    } else if (retryLitmusUpdateReplyCnt >= MAX_UPDATE_CHECK) {
                        if( mIsLitmusInitSuccess == false ){
                            stopRetryTimer();
                            forceExitIfNeverSucceed();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    private void detectRootingAsync() {
        mLitmus.CheckRoot(mHandler);
    }

    private void detectCheatingAsync() {
        mLitmus.CheckGameCheat(mHandler);
    }

    private void forceExitIfNeverSucceed() {
        // The preference persists between launches; it is written only by initLitmus's success
        // path.
        boolean bUpdated = PreferenceUtil.getLitmusUpdated();
        if( !bUpdated && mForceExitListener != null ) {
            mForceExitListener.onForceExit("Notification", mContext.getString(R.string.security_update_error), null);
        }
    }

    /**
     * Synchronized because update threads started by the timer can call this concurrently; nulling
     * the field lets the null check skip a second cancel.
     */
    private synchronized void stopRetryTimer() {
        if( mRetryTimer != null ) {
            mRetryTimer.cancel();
            mRetryTimer.purge();
            mRetryTimer = null;
        }
    }

    /**
     * Safe to call before init: the values are either applied now or queued for the first success.
     */
    public static void setGameInfo(String mid, String appId, String version) {
        if(mIsLitmusInitSuccess) {
            setGameInfoToLitmus(mid, appId, version);
        } else {
            mGameUserId = mid;
            mGameUDID = appId;
            mGameVersion = version;
            mIsGameInfoIsWaitingForSetting = true;
        }
    }

    private static void setGameInfoToLitmus(String mid, String appId, String version) {
        // The user id is applied only when a context is known; the UDID and version are always
        // applied.
        if(mContext != null) {
            LitmusLine.setGameUserID(mContext, mid);
        }
        LitmusLine.setGameUDID(appId);
        LitmusLine.setGameVersion(version);
        LogObjects.LITMUS_LOG.debug("setGameInfoToLitmus completed");
    }

    private boolean checkIntegrity() {
        try {
            if (mLitmus != null) {
                // CheckIntegrity reports failure by throwing IntegrityCheckError; any other
                // throwable reaches initLitmus's catch.
                mLitmus.CheckIntegrity();
                return true;
            }
        } catch (IntegrityCheckError e) {
        }
        return false;
    }

    /**
     * onDetectModified and onDetectBluestacks are called on the init thread; rooting and cheating
     * are reported from handleMessage.
     */
    public static interface LitmusDetectListener {
        public void onDetectRooting();
        public void onDetectCheating();
        public void onDetectModified();
        public void onDetectBluestacks();
    }
}
