/*
 * Routes requests from the Cocos2d-x game layer to native Android work. Each request arrives as a
 * Message whose what picks the action and whose obj is a Cocos2dxRequestData. Most handlers decode
 * the request's JSON value with Gson, then run a login, HTTP call, image download, purchase, push
 * or cache operation, and reply by passing the request key and a JSON string to
 * AppToCocos2dx.response. Several reply only when isRequireResponse() is true. Login first shows
 * the terms-of-use screen; its success or cancel message comes back through handleMessage, and a
 * key ending in "guestLogin" then picks guest or full login. The login paths fill the static
 * UserData.mid and bid and start the SCC singleton (login and autoLogin also start HeartBeat), and
 * the constructor ties both singletons to the activity lifecycle.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import nhn.china.NeloLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.quatenex.SJLGBUBBLE.HSP.HeartBeat;
import jp.quatenex.SJLGBUBBLE.HostUrl;
import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.LineBubbleConstants;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.SCC.SCC;
import jp.quatenex.SJLGBUBBLE.UserData;
import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.SJLGBUBBLE.activity.LineBubblePopupNoticeShowingActivity;
import jp.quatenex.SJLGBUBBLE.activity.TermsOfUseActivity;
import jp.quatenex.SJLGBUBBLE.activity.module.LitmusModule;
import jp.quatenex.SJLGBUBBLE.billing.RubyAPI;
import jp.quatenex.SJLGBUBBLE.billing.RubyBillingManager;
import jp.quatenex.SJLGBUBBLE.billing.model.RubyItemData;
import jp.quatenex.SJLGBUBBLE.cache.ProfileCachePreferences;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.AppVersionModel;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.Cocos2dxRequestData;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.CookieLoginRequestModel;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.HttpRequestModel;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.LoginData;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.LoginHeartBeatData;
import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;
import jp.quatenex.SJLGBUBBLE.http.HttpConstants;
import jp.quatenex.SJLGBUBBLE.http.HttpConstants.HTTP_RES_TYPE;
import jp.quatenex.SJLGBUBBLE.http.HttpLoaderAsync;
import jp.quatenex.SJLGBUBBLE.http.HttpManager;
import jp.quatenex.SJLGBUBBLE.http.HttpRequestFactory;
import jp.quatenex.SJLGBUBBLE.http.LineBubbleCookie;
import jp.quatenex.SJLGBUBBLE.http.exception.NetworkDisableException;
import jp.quatenex.SJLGBUBBLE.http.listener.HttpListener;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.line.LineAuthAPI;
import jp.quatenex.SJLGBUBBLE.push.LocalPushManager;
import jp.quatenex.SJLGBUBBLE.push.OfflinePushManager;
import jp.quatenex.SJLGBUBBLE.push.PushController;
import jp.quatenex.SJLGBUBBLE.utils.AppVersionProvider;
import jp.quatenex.SJLGBUBBLE.utils.FileUtils;
import jp.quatenex.SJLGBUBBLE.utils.LogManager;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;
import jp.quatenex.SJLGBUBBLE.webview.WebViewActivity;
import jp.quatenex.SJLGBUBBLE.webview.model.WebViewModel;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.billing.BillingResult;
import jp.quatenex.line.android.sdk.auth.AuthException;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthManager;
import jp.quatenex.line.android.sdk.auth.LoginListener;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

/**
 * Built with Handler's no-argument constructor, so messages run on the Looper of the thread that
 * creates it; the dialogs and activity launches below need that to be the main thread.
 */
public class Cocos2dxMessageHandler extends Handler {

    /**
     * Held weakly so a queued or late message does not keep the activity alive; handleMessage and
     * getCountryCode both read it and drop or fall back when it has been cleared.
     */
    WeakReference<LineBubble> mActivity;

    /**
     * Registers the lifecycle listener on the activity before keeping the weak reference, so
     * HeartBeat and SCC follow the activity from the moment the handler exists: resumed on
     * onResume, stopped and paused on onPause and onDestroy.
     */
    public Cocos2dxMessageHandler(LineBubble activity) {

        // The listener body uses only static singletons and never the activity parameter, so
        // handing it to setSCCListener does not give the listener a strong path back to the
        // activity.
        LineBubble.SCCListener sccListener = new LineBubble.SCCListener() {


            @Override
            public void onResume() {
                HeartBeat.getInstance().startHeartBeat();
                SCC.getInstance().resumeSCC();
            }

            @Override
            public void onPause() {
                HeartBeat.getInstance().stopHeartBeat();
                SCC.getInstance().pauseSCC();
            }

            @Override
            public void onDestroy() {
                // Same steps as onPause: the heart beat is stopped and SCC paused rather than
                // released, so the singletons keep whatever state their last init gave them.
                HeartBeat.getInstance().stopHeartBeat();
                SCC.getInstance().pauseSCC();
            }
        };
        activity.setSCCListener(sccListener);
        mActivity = new WeakReference<LineBubble>(activity);
    }

    /**
     * Runs one request per message; a what code matching no case falls through the switch without
     * a reply, so a game-side caller waiting on that key receives nothing.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The activity is resolved once per message and passed to every handler; if it has already
        // been collected the request is dropped without any response.
        final LineBubble theActivity = mActivity.get();
        if(theActivity == null) {
            return;
        }

        // obj is cast without a check, so a message carrying any other non-null type throws
        // ClassCastException here; a null obj is dropped quietly like a missing activity.
        Cocos2dxRequestData requestData = (Cocos2dxRequestData) msg.obj;

        if(requestData == null) {
            return;
        }

        switch (msg.what) {

            // When NationUtil.isHaveTrackingId() holds, the user is first asked to choose between
            // the full login and guest play; otherwise guest login goes straight to the
            // terms-of-use screen. The same check also blocks purchases in itemPurchase.
            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GUEST_LOGIN:
                if (NationUtil.isHaveTrackingId()) {
                    guestLoginForLimitedGuest(theActivity, requestData);
                } else {
                    tearmsOfUse(theActivity, requestData);
                }
                break;

            // Full login also passes through the terms-of-use screen first; login() itself is
            // reached only from the terms-of-use success message, never straight from this code.
            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_LOGIN:
                tearmsOfUse(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_SHOW_WEBVIEW:
                showWebview(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_HTTP_CALL:
                httpCall(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_AUTO_LOGIN:
                autoLogin(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_PROFILE_LOAD:
                profileLoad(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_BIG_PROFILE_LOAD:
                bigProfileLoad(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IMAGE_LOAD:
                imageLoad(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_CACHE_CLEAR:
                cacheClear(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_NOTICE_CHECK:
                noticeCheck(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_APPVERSION:
                appVersion(theActivity, requestData);
                break;

            // The terms-of-use outcome codes carry the same kind of request data; both handlers
            // decide between the guest and the full flow from whether the key ends in
            // "guestLogin".
            case Cocos2dxToApp.HANDLE_TEARMS_OF_USE_CALLBACK_SUCCESS:
                tearmsOfUseSuccess(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_TEARMS_OF_USE_CALLBACK_CANCEL:
                tearmsOfUseCancel(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_LINK_EXTERNAL:
                linkExternal(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GET_COUNTRY_CODE:
                getCountryCode(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_ENABLE_ADB:
                isEnableAdb(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_INSTALLED_LINE:
                isInstalledLine(theActivity, requestData);
                break;


            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_ITEM_LIST:
                itemList(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE:
                // Both purchase codes share itemPurchase; the boolean only changes the ruby type
                // set on RubyBillingManager before the purchase starts, everything else is
                // identical.
                itemPurchase(theActivity, requestData, false);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE_EVENT:
                itemPurchase(theActivity, requestData, true);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GET_TRACKING_ID:
                getTrackingId(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_RESERVE_LOCAL_PUSH:
                reserveLocalPush(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_CANCEL_LOCAL_PUSH:
                cancelLocalPush(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_MARK_PUSH_ALLOW:
                markPushAllow(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_PUSH_ALLOWED:
                isPushAllowed(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_SAVE_DEBUG_LOG:
                saveDebugLog(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_PUT_FRIEND_CACHE_DATA:
                putFriendCacheData(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GET_FRIEND_CACHE_DATA:
                getFriendCacheData(theActivity, requestData);
                break;

            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_LINE_AUTH_PENDING:
                isLineAuthPending(theActivity, requestData);
                break;

            // LAN requests are dispatched a second time inside lanApiCall by the "type" field of
            // their JSON value.
            case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_LAN_API_CALL:
                lanApiCall(theActivity, requestData);
                break;
        }
    }

    /**
     * 서비스 이용약관 화면을 보여준다.
     *
     * @param activity
     * @param requestData
     */
    private void tearmsOfUse(final LineBubble activity, Cocos2dxRequestData requestData) {

        // The caller's key and value travel as the extras "KEY" and "VALUE", and the request code
        // RESULT_CODE_TEARMS_OF_USE marks the result when it returns to the activity.
        Intent i = new Intent(activity, TermsOfUseActivity.class);
        i.putExtra("KEY", requestData.getKey());
        i.putExtra("VALUE", requestData.getValue());
        activity.startActivityForResult(i, LineBubbleConstants.RESULT_CODE_TEARMS_OF_USE);
        // Zero for both animation resources turns off the transition, so the terms screen appears
        // without an animated switch.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * limited guest에 대해 guestLogin을 처리한다.
     *
     * @param activity
     * @param requestData
     */
    private void guestLoginForLimitedGuest(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // Built non-cancelable, so back or an outside touch cannot close it and one of the two
        // buttons must be chosen; each button leads to exactly one outcome.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.require_line_login_for_limited_guest))
                .setPositiveButton("LINE Login", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The guest-login request is answered right away with
                        // ERROR_SKIP_LOGIN_FAIL and an empty lb_ac, before any external
                        // navigation, so the game is not left waiting on that key.
                        LoginData data = new LoginData();
                        data.setLb_ac("");
                        data.setResCode(HttpConstants.ERROR_SKIP_LOGIN_FAIL);
                        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));


                        // Only when LineAuthManager.isLineInstalled reports false is a fixed
                        // external page opened with ACTION_VIEW; if the app is installed nothing
                        // more happens after the reply.
                        if (!LineAuthManager.isLineInstalled(activity)) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("http://hd.360.cn/zhushou/line/promotion_b.html"));
                            activity.startActivity(i);
                        }
                    }
                })
                .setNegativeButton("Guests", new DialogInterface.OnClickListener() {

                    // Choosing guest play continues the normal guest flow through the terms-of-use
                    // screen with the original request data, so the key still ends in the guest
                    // suffix.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tearmsOfUse(activity, requestData);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * 서비스 이용약관에 동의 시, 로그인을 시킨다.
     *
     * @param activity
     * @param requestData
     */
    private void tearmsOfUseSuccess(final LineBubble activity, Cocos2dxRequestData requestData) {

        // Suffix match on the key: a key such as "menu.guestLogin" goes to guestLogin, and any
        // other key, including one that merely contains the word elsewhere, goes to the full
        // login.
        if (requestData.getKey().endsWith("guestLogin")) {
            guestLogin(activity, requestData);

        } else {
            login(activity, requestData);
        }
    }

    /**
     * 서비스 이용약관에 미동의 시.
     *
     * @param activity
     * @param requestData
     */
    private void tearmsOfUseCancel(final LineBubble activity, Cocos2dxRequestData requestData) {

        // Replies at once with an empty lb_ac and no userType; the result code set below tells the
        // caller which of the two flows was declined.
        LoginData data = new LoginData();
        data.setLb_ac("");
        if (requestData.getKey().endsWith("guestLogin")) {
            data.setResCode(HttpConstants.ERROR_SKIP_LOGIN_FAIL); // 최초게스트로그인시 약관동의실패 에러코드
        } else {
            data.setResCode(HttpConstants.ERROR_LINE_LOGIN_FAIL); // 이용약관 팝업에 미동의시 에러코드
        }
        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
    }

    /**
     * 로그인
     *
     * @param activity
     * @param requestData
     */
    private void login(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // Starts the interactive authentication through LineAuthAPI. Each of the three callbacks
        // clears the pending flag as its first step, so isLineAuthPending reports false as soon as
        // any outcome arrives.
        LineAuthAPI.getInstance().loginLine(activity, new LoginListener() {

            @Override
            public void onSuccess(LineAuth lineAuth) {

                // 라인 로그인 대기 상태 해제
                LineAuthAPI.getInstance().setPendingLineAuth(false);

                LogObjects.HTTP_LOG.debug("a2aLogin Expire : " + lineAuth.getExpire());
                LogObjects.HTTP_LOG.debug("a2aLogin Mid : " + lineAuth.getMid());

                // The session cookie is built from the access token, expiry and refresh token and
                // sent as the only header of a GET to the auth URL; the HttpResultModel of that
                // call supplies lb_ac and resCode for the reply.
                String createSessionCookieStr = LineBubbleCookie.getCreateCookieStr(lineAuth.getAccessToken(), lineAuth.getExpire(), lineAuth.getRefreshToken());
                Header header = new BasicHeader("Cookie", createSessionCookieStr);

                HttpRequestBase requestBase = HttpRequestFactory.createHttpGetSingleHeader(HostUrl.getBubbleLineAuthUrl(), header);

                HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, new HttpListener() {

                    @Override
                    public void onHttpLoadSuccess(HttpResultModel httpData) {
                        // When the caller asked for no response, the session setup inside this
                        // block is skipped too: UserData stays as it was and HeartBeat, SCC and
                        // push registration are not touched.
                        if (requestData.isRequireResponse()) {
                            String userType = "";
                            try {
                                // A body that fails to parse, or has no result object, throws into
                                // the catch; userType then stays "" while the login result itself
                                // is still sent below.
                                LoginHeartBeatData biData = new Gson().fromJson(httpData.getResponseToString(), LoginHeartBeatData.class);
                                // mid and bid are static on UserData and shared across the app;
                                // itemPurchase later passes UserData.bid to the billing manager,
                                // so a purchase depends on an earlier successful login.
                                UserData.mid = biData.getResult().getMid();
                                UserData.bid = biData.getResult().getBid();

                                //nelo 유저아이디 셋팅
                                NeloLog.setUserID(UserData.bid);
                                AppToCocos2dx.nativeNeloSetUserId(UserData.bid);

                                userType = biData.getResult().getUserType();

                                // HeartBeat and SCC each start only when their init returns true;
                                // a false init leaves that service stopped without affecting the
                                // reply.
                                if(HeartBeat.getInstance().initHeartBeat(activity, biData.getResult().getBiUrl(), biData.getResult().getMid())) {
                                    HeartBeat.getInstance().startHeartBeat();
                                }

                                if (SCC.getInstance().initSCC(activity, biData.getResult().getSccUrl(), biData.getResult().getSccId(), biData.getResult().getMid())) {
                                    SCC.getInstance().startSCC();
                                }

                                //litmus initialize
                                LitmusModule.setGameInfo(UserData.bid, "SJLGBUBBLE", AppVersionProvider.getInstance().getAppVersion());
                            } catch (Exception e) {
                                LogObjects.HTTP_LOG.error(e);
                            }

                            // Push registration sits after the try, so it runs even when the
                            // response body could not be parsed.
                            OfflinePushManager.register(LineBubbleApplication.getContext());

                            // lb_ac and resCode come from the HTTP result, not from the parsed
                            // body; only userType depends on the parse, for example "" after a
                            // parse failure.
                            LoginData data = new LoginData();
                            data.setLb_ac(httpData.getLb_ac());
                            data.setResCode(httpData.getResCode());
                            data.setUserType(userType); 
                            
                            AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
                        }
                    }

                    @Override
                    public void onHttpLoadFailure(Exception e) {

                        // A NetworkDisableException maps to ERROR_TIMEOUT and anything else to
                        // ERROR_LOGIN_FAIL; both clear lb_ac and userType and are reported to
                        // NeloLog under the codes "10000" and "401".
                        if (requestData.isRequireResponse()) {
                            LoginData data = new LoginData();
                            data.setLb_ac("");
                            data.setUserType("");

                            if (e instanceof NetworkDisableException) {
                                data.setResCode(HttpConstants.ERROR_TIMEOUT);
                                NeloLog.info("10000", e.getMessage(), "a2aLogin exception.");

                            } else {
                                data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
                                NeloLog.info("401", e.getMessage(), "a2aLogin exception.");

                            }
                            AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
                        }
                    }
                }, false);
                httpLoader.execute();
            }

            // Unlike the HTTP callbacks above, authentication failure and cancel reply without
            // checking isRequireResponse(), so the game always hears about them.
            @Override
            public void onFail(AuthException authException) {

                // 라인 로그인 대기 상태 해제
                LineAuthAPI.getInstance().setPendingLineAuth(false);

                LogObjects.HTTP_LOG.debug("a2aLogin AuthException" + authException.getDefaultErrorMessage());
                LoginData data = new LoginData();
                data.setLb_ac("");
                data.setUserType("");

                // A NETWORK_ERROR type is reported like a lost connection with ERROR_TIMEOUT and
                // NeloLog code "10000"; every other authentication error becomes
                // ERROR_LINE_LOGIN_FAIL with code "9999".
                if (authException.getType() == AuthException.Type.NETWORK_ERROR) {
                    data.setResCode(HttpConstants.ERROR_TIMEOUT);
                    NeloLog.info("10000", authException.getDefaultErrorMessage(), "a2aLogin exception.");
                } else {
                    data.setResCode(HttpConstants.ERROR_LINE_LOGIN_FAIL);

                    NeloLog.info("9999", authException.getDefaultErrorMessage(), "a2aLogin exception.");
                }
                AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
            }

            // A user cancel replies with ERROR_LINE_LOGIN_FAIL, the same code used when the terms
            // of use are declined on the full-login flow.
            @Override
            public void onCancel() {

                // 라인 로그인 대기 상태 해제
                LineAuthAPI.getInstance().setPendingLineAuth(false);

                LogObjects.HTTP_LOG.debug("a2aLogin Cancel");
                LoginData data = new LoginData();
                data.setLb_ac("");
                data.setUserType("");
                data.setResCode(HttpConstants.ERROR_LINE_LOGIN_FAIL);
                AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
            }
        });
    }

    /**
     * 게스트 로그인
     *
     * @param activity
     * @param requestData
     */
    @Deprecated
    private void guestLogin(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // Sends a check cookie built from an empty lb_ac to the guest auth URL; no interactive
        // authentication is involved, so the pending-auth flag is not touched here.
        try {

            String createSessionCookieStr = LineBubbleCookie.getCheckCookieStr("");
            Header header = new BasicHeader("Cookie", createSessionCookieStr);

            HttpRequestBase requestBase = HttpRequestFactory.createHttpGetSingleHeader(HostUrl.getBubbleGuestAuthUrl(), header);

            HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, new HttpListener() {

                @Override
                public void onHttpLoadSuccess(HttpResultModel httpData) {
                    // Same session setup as login, except that HeartBeat is neither initialised
                    // nor started on this path; only SCC, the NeloLog user id and LitmusModule are
                    // set.
                    if (requestData.isRequireResponse()) {
                        String userType = "";
                        try {
                            LoginHeartBeatData biData = new Gson().fromJson(httpData.getResponseToString(), LoginHeartBeatData.class);
                            UserData.mid = biData.getResult().getMid();
                            UserData.bid = biData.getResult().getBid();
                            NeloLog.setUserID(UserData.bid);
                            AppToCocos2dx.nativeNeloSetUserId(UserData.bid);
                            userType = biData.getResult().getUserType();

                            if (SCC.getInstance().initSCC(activity, biData.getResult().getSccUrl(), biData.getResult().getSccId(), biData.getResult().getMid())) {
                                SCC.getInstance().startSCC();
                            }

                            //litmus initialize
                            LitmusModule.setGameInfo(UserData.bid, "SJLGBUBBLE", AppVersionProvider.getInstance().getAppVersion());
                        } catch (Exception e) {
                            LogObjects.HTTP_LOG.error(e);
                        }

                        OfflinePushManager.register(LineBubbleApplication.getContext());

                        LoginData data = new LoginData();
                        data.setLb_ac(httpData.getLb_ac());
                        data.setResCode(httpData.getResCode());
                        data.setUserType(userType); 
                        
                        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
                    }
                }

                @Override
                public void onHttpLoadFailure(Exception e) {

                    // Unlike login, the failure is logged before the isRequireResponse() check, so
                    // it is recorded even when no reply is sent.
                    LogObjects.HTTP_LOG.error("Cookie login bubble AuthException" + e.getMessage());

                    if (requestData.isRequireResponse()) {
                        LoginData data = new LoginData();
                        data.setLb_ac("");

                        data.setUserType("");
                        if (e instanceof NetworkDisableException) {
                            data.setResCode(HttpConstants.ERROR_TIMEOUT);
                        } else {
                            data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
                        }
                        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
                    }
                }
            }, false);
            httpLoader.execute();
        } catch (Exception e) {
            // Reached when building the cookie or request throws before any network call; the
            // reply then carries ERROR_EXCEPTION instead of a timeout or login-fail code.
            LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);

            if (requestData.isRequireResponse()) {
                LoginData data = new LoginData();
                data.setLb_ac("");

                data.setUserType("");
                data.setResCode(HttpConstants.ERROR_EXCEPTION);
                AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
            }
        }
    }

    /**
     * 자동로그인
     *
     * @param activity
     * @param requestData
     */
    private void autoLogin(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Resumes a session from the lb_ac the game passes in, without interactive authentication;
        // success and failure replies use the same LoginData shape as login.
        try {

            // The value must be JSON for CookieLoginRequestModel; malformed JSON, or a null value
            // for which Gson returns null and getLb_ac then throws, is answered by the outer catch
            // with ERROR_EXCEPTION.
            CookieLoginRequestModel model = new Gson().fromJson(requestData.getValue(), CookieLoginRequestModel.class);

            // The caller's lb_ac goes into the check cookie sent to the login URL; guestLogin
            // builds the same kind of cookie from an empty string.
            String createSessionCookieStr = LineBubbleCookie.getCheckCookieStr(model.getLb_ac());
            Header header = new BasicHeader("Cookie", createSessionCookieStr);

            HttpRequestBase requestBase = HttpRequestFactory.createHttpGetSingleHeader(HostUrl.getBubbleLineLoginUrl(), header);

            HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, new HttpListener() {

                @Override
                public void onHttpLoadSuccess(HttpResultModel httpData) {
                    // Session setup matches login, including HeartBeat; errors inside are
                    // swallowed without logging so the login result is still sent.
                    if (requestData.isRequireResponse()) {
                        String userType = "";
                        
                        try {
                            LoginHeartBeatData biData = new Gson().fromJson(httpData.getResponseToString(), LoginHeartBeatData.class);
                            UserData.mid = biData.getResult().getMid();
                            UserData.bid = biData.getResult().getBid();
                            NeloLog.setUserID(UserData.bid);
                            AppToCocos2dx.nativeNeloSetUserId(UserData.bid);
                            userType = biData.getResult().getUserType();

                            if(HeartBeat.getInstance().initHeartBeat(activity, biData.getResult().getBiUrl(), biData.getResult().getMid())) {
                                HeartBeat.getInstance().startHeartBeat();
                            }

                            if (SCC.getInstance().initSCC(activity, biData.getResult().getSccUrl(), biData.getResult().getSccId(), biData.getResult().getMid())) {
                                SCC.getInstance().startSCC();
                            }

                            //litmus initialize
                            LitmusModule.setGameInfo(UserData.bid, "SJLGBUBBLE", AppVersionProvider.getInstance().getAppVersion());
                        } catch (Exception e) {
                            // 무시하고 로그인 결과는 그대로 전달한다.
                        }

                        //Push 등록
                        OfflinePushManager.register(LineBubbleApplication.getContext());

                        // The reply's lb_ac is the one returned by this call, so the game should
                        // store it in place of the one it sent.
                        LoginData data = new LoginData();
                        data.setLb_ac(httpData.getLb_ac());
                        data.setResCode(httpData.getResCode());
                        data.setUserType(userType); 
                        
                        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
                    }
                }

                @Override
                public void onHttpLoadFailure(Exception e) {
                    // NetworkDisableException maps to ERROR_TIMEOUT and other failures to
                    // ERROR_LOGIN_FAIL, the same split as login and guestLogin.
                    LogObjects.HTTP_LOG.error("Cookie login bubble AuthException" + e.getMessage());

                    if (requestData.isRequireResponse()) {
                        LoginData data = new LoginData();
                        data.setLb_ac("");

                        data.setUserType("");
                        if (e instanceof NetworkDisableException) {
                            data.setResCode(HttpConstants.ERROR_TIMEOUT);
                        } else {
                            data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
                        }
                        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
                    }
                }
            }, false);
            httpLoader.execute();
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);

            // Only this login path also reports a setup exception to NeloLog, using the code "-1".
            NeloLog.info("-1", e.getMessage(), "auto login auth exception.");
            if (requestData.isRequireResponse()) {
                LoginData data = new LoginData();
                data.setLb_ac("");

                data.setUserType("");
                data.setResCode(HttpConstants.ERROR_EXCEPTION);
                AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
            }
        }
    }

    /**
     * Forwards the whole HttpResultModel of the item-list call unchanged on success.
     */
    private void itemList(final LineBubble activity, final Cocos2dxRequestData requestData) {
        try {
            RubyAPI.executeRubiItemList(activity, new HttpListener() {

                @Override
                public void onHttpLoadSuccess(HttpResultModel httpData) {
                    if (requestData.isRequireResponse()) {
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
                    }
                }

                @Override
                public void onHttpLoadFailure(Exception e) {
                    // On failure NetworkDisableException maps to ERROR_TIMEOUT and any other
                    // exception to ERROR_SERVER, always with an ERROR result type; a throw while
                    // starting the call is answered with ERROR_EXCEPTION below.
                    LogObjects.HTTP_LOG.error(e);

                    if (requestData.isRequireResponse()) {
                        HttpResultModel result = new HttpResultModel();
                        if (e instanceof NetworkDisableException) {
                            result.setResCode(HttpConstants.ERROR_TIMEOUT);
                        } else {
                            result.setResCode(HttpConstants.ERROR_SERVER);
                        }

                        result.setResType(HTTP_RES_TYPE.ERROR);
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
                    }
                }
            });
        } catch (Exception e) {
            LogObjects.HTTP_LOG.debug(e);
            if (requestData.isRequireResponse()) {
                HttpResultModel result = new HttpResultModel();
                result.setResCode(HttpConstants.ERROR_EXCEPTION);
                result.setResType(HTTP_RES_TYPE.ERROR);
                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
            }
        }
    }

    /**
     * When a tracking id is present the purchase is refused with a dialog and the billing manager
     * is never called; otherwise the item is bought and the balance is fetched to build the reply.
     */
    private void itemPurchase(final LineBubble activity, final Cocos2dxRequestData requestData, boolean isTypeEvent) {
        try {
            if (NationUtil.isHaveTrackingId()) {

                // OK and a cancel both reply resCode 299 with an ERROR type; a button press does
                // not trigger the cancel listener, so one reply goes out whichever way the dialog
                // closes. These replies ignore isRequireResponse().
                new AlertDialog.Builder(activity).setTitle("Notification").setMessage(activity.getString(R.string.purchase_not_allow))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HttpResultModel result = new HttpResultModel();
                                result.setResCode(299);
                                result.setResType(HTTP_RES_TYPE.ERROR);
                                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HttpResultModel result = new HttpResultModel();
                        result.setResCode(299);
                        result.setResType(HTTP_RES_TYPE.ERROR);
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
                    }
                }).create().show();
            } else {
                // The value must parse as RubyItemData supplying item id, currency and price;
                // setRubyType stores the event flag in static state on RubyBillingManager and must
                // come before purchaseCoin, which reads it.
                RubyItemData model = new Gson().fromJson(requestData.getValue(), RubyItemData.class);

                // 이벤트 루비 타입 설정
                RubyBillingManager.setRubyType(isTypeEvent);

                RubyBillingManager.purchaseCoin(activity, UserData.bid, model.getItemId(), model.getCurrency(), model.getPrice(), new RubyBillingManager.PurchaseListener() {

                    @Override
                    public void onPurchaseResult(BillingResult result) {
                        // Copied into a final local so the balance callbacks below can report the
                        // purchase outcome after their own asynchronous call finishes.
                        final boolean bPurchaseResult = result.result;
                        if (!bPurchaseResult) {
                            LogObjects.HTTP_LOG.info("Bubble Purchase fail!!");
                            LogObjects.HTTP_LOG.info("ErrorCode : " + result.error.status);
                            LogObjects.HTTP_LOG.info("Error Msg : " + result.error.statusMessage);
                            // Every failure is logged locally, but a status of 302 is left out of
                            // the NeloLog error report.
                            if(302 != result.error.status) {
                                NeloLog.error(String.valueOf(result.error.status), result.error.statusMessage, "Bubble Purchase fail!!");
                            }
                        } else {
                            LogObjects.HTTP_LOG.debug("Bubble Purchase success!!");
                        }

                        // The balance is requested whether or not the purchase succeeded. On each
                        // balance outcome the resCode is 200 for a successful purchase and 10001
                        // for a failed one, independent of the balance call.
                        try {
                            RubyAPI.executeRubiBalance(activity, new HttpListener() {
                                @Override
                                public void onHttpLoadSuccess(HttpResultModel httpData) {
                                    if (requestData.isRequireResponse()) {
                                        if (bPurchaseResult) {
                                            httpData.setResCode(200);
                                        } else {
                                            httpData.setResCode(10001);
                                        }

                                        // The balance body is cast to a Map; a non-empty order id
                                        // from RubyBillingManager is added under "ORDERID", while
                                        // a null or "" id leaves the body unchanged.
                                        if (httpData.getResponse() != null) {
                                            @SuppressWarnings("unchecked")
                                            Map<String, Object> rubyBalanceResponse = (Map<String, Object>) httpData.getResponse();
                                            String orderID = RubyBillingManager.getOrderId();

                                            if ((orderID != null) && (orderID.length() > 0)) {
                                                rubyBalanceResponse.put("ORDERID", orderID);
                                            }
                                        }

                                        LogObjects.HTTP_LOG.debug("Ruby Balance Response : " + httpData.getResponse());

                                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
                                    }
                                }

                                @Override
                                public void onHttpLoadFailure(Exception e) {
                                    LogObjects.HTTP_LOG.error(e);

                                    // A failed balance call still reports the purchase outcome
                                    // code, but with an ERROR type and no balance body.
                                    if (requestData.isRequireResponse()) {
                                        HttpResultModel httpResult = new HttpResultModel();

                                        if (bPurchaseResult) {
                                            httpResult.setResCode(200);
                                        } else {
                                            httpResult.setResCode(10001);
                                        }
                                        httpResult.setResType(HTTP_RES_TYPE.ERROR);
                                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpResult));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogObjects.HTTP_LOG.error(e);

                            if (requestData.isRequireResponse()) {
                                HttpResultModel httpResult = new HttpResultModel();
                                if (bPurchaseResult) {
                                    httpResult.setResCode(200);
                                } else {
                                    httpResult.setResCode(10001);
                                }
                                httpResult.setResType(HTTP_RES_TYPE.ERROR);
                                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpResult));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers a value that does not parse as RubyItemData and any throw while starting the
            // purchase or showing the dialog; the reply is resCode -1 with an ERROR type.
            LogObjects.HTTP_LOG.error(e);
            if (requestData.isRequireResponse()) {
                HttpResultModel result = new HttpResultModel();
                result.setResCode(-1);
                result.setResType(HTTP_RES_TYPE.ERROR);
                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
            }
        }
    }

    /**
     * 웹뷰를 띄운다.
     *
     * @param activity
     * @param requestData
     */
    private void showWebview(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // The value must parse as WebViewModel; any exception is only logged, and no reply is sent
        // for this request on any path.
        try {
            WebViewModel model = new Gson().fromJson(requestData.getValue(), WebViewModel.class);

            // The type "chinaPromotion" opens a fixed external page in another app instead of the
            // in-app WebViewActivity; every other type, null included, takes the in-app path.
            if( "chinaPromotion".equals(model.getType())){
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://hd.360.cn/zhushou/line/promotion_b.html"));
                activity.startActivity(i);
            }
            else {
                Intent i = new Intent(activity, WebViewActivity.class);
                i.putExtra("WEBVIEW_URL", model.getUrl());
                i.putExtra("WEBVIEW_TITLE", model.getTitle());
                i.putExtra("WEBVIEW_TYPE", model.getType());
                i.putExtra("WEBVIEW_LANGUAGE", NationUtil.getSupportedLanguage());

                activity.startActivity(i);
                activity.overridePendingTransition(0, 0);
            }

        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);
        }
    }

    /**
     * HTTP 통신을 한다.
     *
     * @param activity
     * @param requestData
     */
    private void httpCall(final LineBubble activity, final Cocos2dxRequestData requestData) {
        try {
            // httpConnect turns the value into a request against the host URL; a parse or setup
            // throw reaches the catch below and is answered with ERROR_EXCEPTION.
            httpConnect(requestData, new HttpListener() {

                @Override
                public void onHttpLoadSuccess(HttpResultModel httpData) {
                    if (requestData.isRequireResponse()) {
                        String value = HttpResultModel.toString(httpData);
                        LogObjects.HTTP_LOG.debug("RESULT : " + value);
                        AppToCocos2dx.response(requestData.getKey(), value);
                    }
                }

                @Override
                public void onHttpLoadFailure(Exception e) {
                    LogObjects.HTTP_LOG.error(e);

                    if (requestData.isRequireResponse()) {
                        HttpResultModel result = new HttpResultModel();

                        if (e instanceof NetworkDisableException) {
                            result.setResCode(HttpConstants.ERROR_TIMEOUT);
                        } else {
                            result.setResCode(HttpConstants.ERROR_SERVER);
                        }
                        result.setResType(HTTP_RES_TYPE.ERROR);
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
                    }
                }
            });
        } catch (Exception e) {
            // Setup failures are logged at debug level, unlike load failures, which the listener
            // logs as errors.
            LogObjects.HTTP_LOG.debug(e);
            if (requestData.isRequireResponse()) {
                HttpResultModel result = new HttpResultModel();
                result.setResCode(HttpConstants.ERROR_EXCEPTION);
                result.setResType(HTTP_RES_TYPE.ERROR);
                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
            }
        }
    }

    /**
     * 프로필 이미지 다운로드
     *
     * @param activity
     * @param requestData
     */
    private void profileLoad(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Each handled path replies resCode 200 with a local image path: the masked downloaded
        // image, or the default masked image when the URL is empty, the download fails, the result
        // lacks a path or bitmap, or masking throws. This method never checks isRequireResponse().
        try {
            HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);

            // An empty or null URL skips the network and replies the default image with an ERROR
            // result type.
            if (StringUtils.isEmpty(request.getUrl())) {
                HttpResultModel result = new HttpResultModel();
                result.setResCode(200);
                result.setResType(HTTP_RES_TYPE.ERROR);
                try {
                    String saveFilePath = FileUtils.maskedMiniProfileImageDefault(LineBubbleApplication.getContext().getResources());
                    result.setResponse(saveFilePath);
                } catch (Exception ex) {
                    LogObjects.HTTP_LOG.error(ex);
                }
                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
            } else {
                HttpManager.getInstance().executeBitmapDownload(request.getUrl(), request.getTimeout(), new HttpListener() {

                    @Override
                    public void onHttpLoadSuccess(HttpResultModel httpData) {

                        // On a successful download getResponse() holds the target path string and
                        // getDownloadImage() the bitmap; both are required before masking,
                        // otherwise the default image is used.
                        if (StringUtils.isNotEmpty((String) httpData.getResponse()) && (httpData.getDownloadImage() != null)) {
                            try {
                                // The returned path, which is what was actually written, replaces
                                // the response so the game loads that file.
                                String saveFilePath = FileUtils.maskedMiniProfileImage(httpData.getDownloadImage(), (String) httpData.getResponse(), LineBubbleApplication.getContext().getResources());
                                LogObjects.HTTP_LOG.debug("SaveFilePath : " + saveFilePath);
                                httpData.setResponse(saveFilePath);
                            } catch (Exception e) {
                                LogObjects.HTTP_LOG.error(e);
                                try {
                                    String saveFilePath = FileUtils.maskedMiniProfileImageDefault(LineBubbleApplication.getContext().getResources());
                                    httpData.setResponse(saveFilePath);
                                } catch (Exception ex) {
                                    LogObjects.HTTP_LOG.error(ex);
                                }
                            }
                        } else {
                            try {
                                String saveFilePath = FileUtils.maskedMiniProfileImageDefault(LineBubbleApplication.getContext().getResources());
                                httpData.setResponse(saveFilePath);
                            } catch (Exception ex) {
                                LogObjects.HTTP_LOG.error(ex);
                            }
                        }

                        // Forced to 200 so the caller treats every outcome as displayable,
                        // whatever code the download produced; a default-image fallback here keeps
                        // the result type the download gave.
                        httpData.setResCode(200);
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
                    }

                    @Override
                    public void onHttpLoadFailure(Exception e) {

                        LogObjects.HTTP_LOG.error(e);

                        // A failed download is answered like an empty URL: resCode 200, ERROR type
                        // and the default image path.
                        HttpResultModel result = new HttpResultModel();
                        result.setResCode(200);
                        result.setResType(HTTP_RES_TYPE.ERROR);
                        try {
                            String saveFilePath = FileUtils.maskedMiniProfileImageDefault(LineBubbleApplication.getContext().getResources());
                            result.setResponse(saveFilePath);
                        } catch (Exception ex) {
                            LogObjects.HTTP_LOG.error(ex);
                        }
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
                    }
                });
            }
        } catch (Exception e) {
            // A value that does not parse as HttpRequestModel is also answered with the default
            // image and resCode 200.
            LogObjects.HTTP_LOG.debug(e);
            HttpResultModel result = new HttpResultModel();
            result.setResCode(200);
            result.setResType(HTTP_RES_TYPE.ERROR);
            try {
                String saveFilePath = FileUtils.maskedMiniProfileImageDefault(LineBubbleApplication.getContext().getResources());
                result.setResponse(saveFilePath);
            } catch (Exception ex) {
                LogObjects.HTTP_LOG.error(ex);
            }
            AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
        }
    }

    /**
     * 빅 프로필 이미지를 다운로드
     *
     * @param activity
     * @param requestData
     */
    private void bigProfileLoad(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // Mirrors profileLoad step for step, but uses the big-profile masking and default image;
        // the same four fallback cases reply the big default path.
        try {
            HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);

            // An empty URL replies the big default image with an ERROR type and no network call.
            if (StringUtils.isEmpty(request.getUrl())) {
                HttpResultModel result = new HttpResultModel();
                result.setResCode(200);
                result.setResType(HTTP_RES_TYPE.ERROR);
                try {
                    String saveFilePath = FileUtils.maskedBigProfileImageDefault(LineBubbleApplication.getContext().getResources());
                    result.setResponse(saveFilePath);
                } catch (Exception ex) {
                    LogObjects.HTTP_LOG.error(ex);
                }
                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
            } else {
                HttpManager.getInstance().executeBitmapDownload(request.getUrl(), request.getTimeout(), new HttpListener() {

                    @Override
                    public void onHttpLoadSuccess(HttpResultModel httpData) {

                        // Masking needs both the target path and the decoded bitmap from the
                        // download.
                        if (StringUtils.isNotEmpty((String) httpData.getResponse()) && (httpData.getDownloadImage() != null)) {
                            try {
                                String saveFilePath = FileUtils.maskedBigProfileImage(httpData.getDownloadImage(), (String) httpData.getResponse(), LineBubbleApplication.getContext().getResources());
                                LogObjects.HTTP_LOG.debug("SaveFilePath : " + saveFilePath);
                                httpData.setResponse(saveFilePath);
                            } catch (Exception e) {
                                LogObjects.HTTP_LOG.error(e);
                                try {
                                    String saveFilePath = FileUtils.maskedBigProfileImageDefault(LineBubbleApplication.getContext().getResources());
                                    httpData.setResponse(saveFilePath);
                                } catch (Exception ex) {
                                    LogObjects.HTTP_LOG.error(ex);
                                }
                            }
                        } else {
                            try {
                                String saveFilePath = FileUtils.maskedBigProfileImageDefault(LineBubbleApplication.getContext().getResources());
                                httpData.setResponse(saveFilePath);
                            } catch (Exception ex) {
                                LogObjects.HTTP_LOG.error(ex);
                            }
                        }

                        httpData.setResCode(200);
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));

                    }

                    @Override
                    public void onHttpLoadFailure(Exception e) {
                        LogObjects.HTTP_LOG.error(e);

                        HttpResultModel result = new HttpResultModel();
                        result.setResCode(200);
                        result.setResType(HTTP_RES_TYPE.ERROR);
                        try {
                            String saveFilePath = FileUtils.maskedBigProfileImageDefault(LineBubbleApplication.getContext().getResources());
                            result.setResponse(saveFilePath);
                        } catch (Exception ex) {
                            LogObjects.HTTP_LOG.error(ex);
                        }
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
                    }
                });
            }
        } catch (Exception e) {
            LogObjects.HTTP_LOG.debug(e);
            HttpResultModel result = new HttpResultModel();
            result.setResCode(200);
            result.setResType(HTTP_RES_TYPE.ERROR);
            try {
                String saveFilePath = FileUtils.maskedBigProfileImageDefault(LineBubbleApplication.getContext().getResources());
                result.setResponse(saveFilePath);
            } catch (Exception ex) {
                LogObjects.HTTP_LOG.error(ex);
            }
            AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
        }
    }

    /**
     * 비트맵 이미지를 다운로드함.
     *
     * @param activity
     * @param requestData
     */
    private void imageLoad(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Writes the downloaded bitmap as PNG to the path given in the response. An empty URL, a
        // failed download or a failed write replies "" with resCode 200.
        try {
            // Unlike the profile loaders, the bitmap is not masked; it is written unchanged to the
            // path the download result names.
            HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);

            if (StringUtils.isEmpty(request.getUrl())) {
                HttpResultModel result = new HttpResultModel();
                result.setResCode(200);
                result.setResType(HTTP_RES_TYPE.ERROR);
                try {
                    result.setResponse("");
                } catch (Exception ex) {
                    LogObjects.HTTP_LOG.error(ex);
                }
                AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
            } else {
                HttpManager.getInstance().executeBitmapDownload(request.getUrl(), request.getTimeout(), new HttpListener() {

                    @Override
                    public void onHttpLoadSuccess(HttpResultModel httpData) {

                        // Both the target path and the bitmap must be present; with either missing
                        // the reply carries "" as its path.
                        if (StringUtils.isNotEmpty((String) httpData.getResponse()) && (httpData.getDownloadImage() != null)) {
                            try {
                                String saveFilePath = (String) httpData.getResponse();
                                LogObjects.HTTP_LOG.debug("SaveFilePath : " + saveFilePath);
                                httpData.setResponse(saveFilePath);
                                // Parent directories are created first and the mkdirs result is
                                // ignored; if the directory still cannot be used, the
                                // FileOutputStream constructor throws and the reply becomes "".
                                File file = new File(saveFilePath);
                                file.getParentFile().mkdirs();
                                FileOutputStream out = null;
                                try {
                                    // The finally block closes the stream even when compress or
                                    // flush throws.
                                    out = new FileOutputStream(file);
                                    // PNG is a lossless format, so the quality argument is ignored
                                    httpData.getDownloadImage().compress(Bitmap.CompressFormat.PNG, 0, out);
                                    out.flush();
                                } finally {
                                    if (out != null) {
                                        out.close();
                                    }
                                }

                                // The bitmap is recycled only after a successful write; on the
                                // failure paths it is not recycled here.
                                httpData.getDownloadImage().recycle();
                            } catch (Exception e) {
                                LogObjects.HTTP_LOG.error(e);
                                try {
                                    httpData.setResponse("");
                                } catch (Exception ex) {
                                    LogObjects.HTTP_LOG.error(ex);
                                }
                            }
                        } else {
                            try {
                                httpData.setResponse("");
                            } catch (Exception ex) {
                                LogObjects.HTTP_LOG.error(ex);
                            }
                        }

                        httpData.setResCode(200);
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
                    }

                    @Override
                    public void onHttpLoadFailure(Exception e) {

                        LogObjects.HTTP_LOG.error(e);

                        HttpResultModel result = new HttpResultModel();
                        result.setResCode(200);
                        result.setResType(HTTP_RES_TYPE.ERROR);
                        try {
                            result.setResponse("");
                        } catch (Exception ex) {
                            LogObjects.HTTP_LOG.error(ex);
                        }
                        AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
                    }
                });
            }
        } catch (Exception e) {
            LogObjects.HTTP_LOG.debug(e);
            HttpResultModel result = new HttpResultModel();
            result.setResCode(200);
            result.setResType(HTTP_RES_TYPE.ERROR);
            try {
                String saveFilePath = FileUtils.maskedBigProfileImageDefault(LineBubbleApplication.getContext().getResources());
                result.setResponse(saveFilePath);
            } catch (Exception ex) {
                LogObjects.HTTP_LOG.error(ex);
            }
            AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
        }
    }

    /**
     * 앱 캐시를 클리어한다.
     *
     * @param activity
     * @param requestData
     */
    private void cacheClear(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Clears the cache through the application's cache manager; no reply is sent, even when
        // the caller set require-response.
        LineBubbleApplication.getInstance().getCacheManager().allClear();
    }

    /**
     * 공지를 체크한다.
     *
     * @param activity
     * @param requestData
     */
    private void noticeCheck(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // Hands the notice check to the popup activity's static helper; no reply is sent from
        // here.
        LineBubblePopupNoticeShowingActivity.checkNotice(activity);
    }

    /**
     * 앱 버전을 리턴한다.
     *
     * @param activity
     * @param requestData
     */
    private void appVersion(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // The version comes from the package manager's versionName; on any failure the literal
        // "Load fail" is sent instead, so the reply always carries a value.
        AppVersionModel model = new AppVersionModel();

        try {
            model.setAppVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);

        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug(e);
            model.setAppVersion("Load fail");
        }
        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(model));
    }

    /**
     * 외부 URI를 호출한다.
     * <p/>
     * market://details?id=xxx 형식으로 마켓 URI도 사용가능함
     *
     * @param activity
     * @param requestData
     */
    private void linkExternal(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // No reply is ever sent. A blank URL does nothing, and any URI Uri.parse accepts,
        // including market links, is opened with ACTION_VIEW; failure to start the activity is
        // only logged.
        HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);

        if (StringUtils.isNotBlank(request.getUrl())) {
            Uri linkUri;

            try {
                linkUri = Uri.parse(request.getUrl());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, linkUri);
                activity.startActivity(marketIntent);
            } catch (Exception e) {
                LogObjects.COCOS2DX_TO_APP_LOG.debug(e);
            }
        }
    }

    /**
     * 국가코드를 가져옴.
     *
     * <pre>
     *     - country는 NationUtil.getNationCode 에서 가져온다.
     *     - country2는 사용자 로케일 기준 국가코드이다.
     * </pre>
     */
    private void getCountryCode(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // Both codes start as "" so the reply keeps both keys even when a lookup yields nothing.
        String country = "";
        String country2 = "";

        // Reads the activity through the weak reference again rather than the parameter; if it has
        // been cleared both codes stay "" and the reply still goes out.
        final LineBubble theActivity = mActivity.get();
        if (theActivity != null) {
            country = NationUtil.getNationCode(theActivity);
            if (StringUtils.isNotEmpty(country)) {
                // Upper-cased before sending, so a code "kr" is sent as "KR"; an empty or null
                // lookup is normalised to "".
                country = country.toUpperCase();
            } else {
                country = "";
            }

            // country2는 사용자 로케일에서 가져온다
            country2 = NationUtil.getUserLocaleNationCode(theActivity);
            if (StringUtils.isNotEmpty(country2)) {
                country2 = country2.toUpperCase();
            } else {
                country2 = "";
            }
        }

        HashMap<String, String> response = new HashMap<String, String>();
        response.put("country", country);
        response.put("country2", country2);

        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));

    }

    private void isEnableAdb(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // Reads the ADB_ENABLED secure setting, defaulting to 0 when it is absent.
        int enableAdb = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        int enable = 1;

        HashMap<String, Integer> response = new HashMap<String, Integer>();

        // Debug builds always report 0; release builds send the setting's value unchanged under
        // "enable", which overwrites the initial 1 in both branches.
        if(AppConfig.isDebug()){
            enable = 0;
        } else {
            enable = enableAdb;
        }
        response.put("enable", enable);

        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
    }

    private void isInstalledLine(final LineBubble activity, final Cocos2dxRequestData requestData) {

        HashMap<String, Boolean> response = new HashMap<String, Boolean>();
        // Sends the installed check as a boxed Boolean under "installed".
        response.put("installed", (LineAuthManager.isLineInstalled(activity) ? Boolean.TRUE : Boolean.FALSE));

        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
    }

    private void getTrackingId(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Only two nations produce an id: NOKIA sends the literal "nokia" and CHINA the id loaded
        // from a property; every other nation sends "".
        HashMap<String, String> response = new HashMap<String, String>();
        String currentTrackingId = "";

        if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA) {
            currentTrackingId = "nokia";
        } else if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA) {
            currentTrackingId = NationUtil.loadTrackingIdFromProperty();
        }

        response.put("trackingId", currentTrackingId);

        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));

    }

    private void reserveLocalPush(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Ignored without a reply when the user has not allowed push.
        if (!PushController.isPushAllow(activity)) {
            return;
        }
        // The value must be an integer string; surrounding whitespace is trimmed, so " 3600 "
        // reserves with 3600, while a non-number throws NumberFormatException out of
        // handleMessage.
        LocalPushManager.reserveLocalPush(activity, Integer.parseInt(requestData.getValue().trim()));
    }

    private void cancelLocalPush(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Cancels only when push is allowed; no reply is sent on either path.
        if (!PushController.isPushAllow(activity)) {
            return;
        }
        LocalPushManager.cancelLocalPush(activity);
     }

    private void markPushAllow(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Defaults to allowing push; only a non-blank, numeric value can turn it off.
        boolean isAllow = true;
        if ((StringUtils.isNotBlank(requestData.getValue())) && (StringUtils.isNumeric(requestData.getValue()))) {
            int isAllowInt = 1;
            try {
                // A digit string too large for an int throws here; the catch logs it and
                // isAllowInt stays 1, so for example "99999999999" allows push.
                isAllowInt = Integer.parseInt(requestData.getValue());
            } catch (Exception e) {
                LogObjects.COCOS2DX_TO_APP_LOG.warn("parse int error. value : " + requestData.getValue());
            }

            // Only exactly 1 allows; any other number such as "0" or "2" disallows, while a blank
            // or non-numeric value such as "yes" keeps the default true.
            if (isAllowInt == 1) {
                isAllow = true;
            } else {
                isAllow = false;
            }
        }

        // The stored choice is echoed back under "result" so the game sees the value actually
        // saved.
        PushController.setIsPushAllow(activity, isAllow);

        HashMap<String, Boolean> response = new HashMap<String, Boolean>();
        response.put("result", (isAllow ? Boolean.TRUE : Boolean.FALSE));

        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
    }

    private void isPushAllowed(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Reads the stored push choice and sends it as a boxed Boolean under "result".
        boolean isAllow = PushController.isPushAllow(activity);

        HashMap<String, Boolean> response = new HashMap<String, Boolean>();
        response.put("result", (isAllow ? Boolean.TRUE : Boolean.FALSE));

        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
    }

    private void saveDebugLog(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // The value must be a JSON object with all seven fields; a missing field makes get()
        // return null and the call throws, and no reply is sent either way.
        JsonObject log = new JsonParser().parse(requestData.getValue()).getAsJsonObject();
        LogManager.getInstance().saveDebugLogWithType(log.get("traceId").getAsString(), log.get("type").getAsString(),
                log.get("group_start_tick").getAsLong(), log.get("group_end_tick").getAsLong(),
                log.get("group_elapsed_time").getAsLong(), log.get("desc").getAsString(), log.get("successfulness").getAsString());
    }

    private void putFriendCacheData(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // Stores one friend profile in the preference cache; no reply is sent for this request.
        ProfileCachePreferences.CachedData data = new Gson().fromJson(requestData.getValue(), ProfileCachePreferences.CachedData.class);

        ProfileCachePreferences.putProfileInfoToCache(LineBubbleApplication.getContext(), data);
    }

    private void getFriendCacheData(final LineBubble activity, final Cocos2dxRequestData requestData) {

        // The value is a JSON array of strings that selects which cached profiles to return.
        List<String> reqList = new Gson().fromJson(requestData.getValue(), new TypeToken<List<String>>() {
        }.getType());
        // Null, "null" or an empty array becomes the one-element list [""], so
        // getCachedProfileList always receives at least one key.
        if ((reqList == null) || (reqList.size() == 0)) {
            reqList = new ArrayList<String>();
            reqList.add("");
        }

        // The reply is sent from the asynchronous load callback, not from this method, once the
        // cached list is ready.
        ProfileCachePreferences.getCachedProfileList(LineBubbleApplication.getContext(), reqList.toArray(new String[reqList.size()]), new ProfileCachePreferences.CacheLoadAsyncListener() {

            @Override
            public void onLoad(List<ProfileCachePreferences.CachedData> resultList) {
                HashMap<String, List<ProfileCachePreferences.CachedData>> response = new HashMap<String, List<ProfileCachePreferences.CachedData>>();
                response.put("result", resultList);
                // The explicit TypeToken gives Gson the generic map and list types, so each
                // CachedData is serialised by its own fields under "result".
                AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response, new TypeToken<HashMap<String, List<ProfileCachePreferences.CachedData>>>() {
                }.getType()));
            }
        });
    }

    /**
     * 라인 로그인중인지 상태를 반환한다.
     *
     * @param activity
     * @param requestData
     */
    private void isLineAuthPending(final LineBubble activity, final Cocos2dxRequestData requestData) {
        HashMap<String, Boolean> response = new HashMap<String, Boolean>();
        // Each of login's three callbacks clears this flag.
        response.put("result", (LineAuthAPI.getInstance().isPendingLineAuth() ? Boolean.TRUE : Boolean.FALSE));

        AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
    }

    /**
     * LAN 관련 API 콜 처리한다.
     *
     * @param activity
     * @param requestData
     */
    private void lanApiCall(final LineBubble activity, final Cocos2dxRequestData requestData) {
        // The value must be a JSON object with a string field named by LAN_TYPE; a missing field
        // throws when getAsString is called on null.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(requestData.getValue());
        String type = jsonObject.get(LANCocos2dxToApp.LAN_TYPE).getAsString();
        // Four types are recognised, each handing the untouched key and value to LANCocos2dxToApp;
        // an unrecognised type gets no reply here.
        if (type.equals(LANCocos2dxToApp.LAN_TYPE_BOARD)) {
            LANCocos2dxToApp.board(requestData.getKey(), requestData.getValue());
        } else if (type.equals(LANCocos2dxToApp.LAN_TYPE_NOTICE)) {
            LANCocos2dxToApp.notice(requestData.getKey(), requestData.getValue());
        } else if (type.equals(LANCocos2dxToApp.LAN_TYPE_APPINFO)) {
            LANCocos2dxToApp.appInfo(requestData.getKey(), requestData.getValue());
        } else if (type.equals(LANCocos2dxToApp.LAN_TYPE_SET_NOTI_VALUES)) {
            LANCocos2dxToApp.setNotiValues(requestData.getKey(), requestData.getValue());
        }
    }

    private void httpConnect(Cocos2dxRequestData requestData, HttpListener listener) throws Exception {

        // The value must parse as HttpRequestModel; a parse failure propagates to httpCall's
        // catch, which replies ERROR_EXCEPTION.
        HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);
        // The incoming url is treated as a path on the host, so a url "/ranking" is sent as
        // HostUrl.getHostUrl() followed by "/ranking".
        request.setUrl(HostUrl.getHostUrl() + request.getUrl());

        // The listener passed in by httpCall receives the outcome, so the reply is sent from its
        // callbacks.
        HttpManager.getInstance().execute(request, listener);
    }

}
