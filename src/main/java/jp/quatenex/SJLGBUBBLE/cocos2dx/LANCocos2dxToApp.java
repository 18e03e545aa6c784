/*
 * Bridges JSON requests from the cocos2d-x side into LineNotice and LineNoticeConfig calls, and
 * answers them through AppToCocos2dx.response under the caller's key. The public entry points
 * notice, board, appInfo and setNotiValues parse the param string, pick an operation from its
 * "method" value or its named fields, and hand the work to private helpers. Helpers that fetch
 * data post their work to the main looper and reply from the asynchronous LineNotice callback.
 * They serialise the result with Gson into a success or error string from
 * NativeJsonResponseGenerator. Shared static state is limited to the force-exit listener installed
 * by init and the notification count recorded by getNotices.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import jp.quatenex.SJLGBUBBLE.cocos2dx.handler.ForceExitListener;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

/**
 * All members are static, so there is no per-instance state; every reply this class sends is
 * routed back by the key string the request came with.
 */
public class LANCocos2dxToApp {
    /**
     * Field that notice and board read to choose an operation; when it is absent, get returns
     * null, the chained call throws, and the surrounding catch turns that into an error reply.
     */
    public static final String LAN_METHOD = "method";
    /**
     * Optional boolean read by the show and list methods; when the field is absent the request is
     * made with remoteCall set to true.
     */
    private static final String LAN_NOTI_METHOD_USE_REMOTE = "useRemote";
    /**
     * Optional array of integer codes that getNoticeOptionFromJson turns into NotificationType
     * entries on a NoticeOption.
     */
    private static final String LAN_NOTI_METHOD_NOTICE_OPTION = "noticeOption";

    private static final String LAN_NOTI_METHOD_NOTI_LIST = "LAN_NOTI_METHOD_NOTI_LIST";
    public static final String LAN_NOTI_METHOD_SHOWNOTI = "LAN_NOTI_METHOD_SHOWNOTI";

    private static final String LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION = "LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION";
    /**
     * The value under this key must equal one of the two strings below; onReadNotification rejects
     * anything else before calling LineNotice.
     */
    private static final String LAN_NOTI_METHOD_READ_RESULT = "readResult";
    private static final String LAN_NOTI_READ_RESULT_DONT_SHOW = "kNoticeReadResultDontShow";
    private static final String LAN_NOTI_READ_RESULT_LATER = "kNoticeReadResultLater";

    private static final String LAN_NOTI_METHOD_NOTI_ID = "id";


    private static final String LAN_NOTI_METHOD_NOTI_POLLING = "LAN_NOTI_METHOD_NOTI_POLLING";
    /**
     * isStart picks between starting and stopping polling; interval is only read when isStart is
     * true.
     */
    private static final String LAN_NOTI_METHOD_IS_START = "isStart";
    private static final String LAN_NOTI_METHOD_INTERVAL = "interval";

    private static final String LAN_NOTI_METHOD_NOTI_SHOW_STARTUP = "LAN_NOTI_METHOD_NOTI_SHOW_STARTUP";
    private static final String LAN_NOTI_METHOD_SHOW_STARTUP_NOTICE = "showStartUpNotice";
    
    /**
     * Public key name and values naming the four entry points notice, board, appInfo and
     * setNotiValues.
     */
    public static final String LAN_TYPE = "lanType";
    public static final String LAN_TYPE_NOTICE = "notice";
    public static final String LAN_TYPE_BOARD = "board";
    public static final String LAN_TYPE_APPINFO = "appInfo";
    public static final String LAN_TYPE_SET_NOTI_VALUES = "setNotiValues";

    private static final String LAN_BOARD_METHOD_LIST = "LAN_BOARD_METHOD_LIST";
    private static final String LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT = "LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT";
    private static final String LAN_BOARD_METHOD_SHOW_MODAL = "LAN_BOARD_METHOD_SHOW_MODAL";
    private static final String LAN_BOARD_METHOD_NEW_COUNT = "LAN_BOARD_METHOD_NEW_COUNT";
    private static final String LAN_BOARD_METHOD_DETAIL_CONTENT_DATA = "LAN_BOARD_METHOD_DETAIL_CONTENT_DATA";

    /**
     * Every board method requires boardCategory; only the two document-detail methods also require
     * documentId.
     */
    private static final String LAN_BOARD_CATEGORY = "boardCategory";
    private static final String LAN_BOARD_DOCUMENTID = "documentId";
    /**
     * Set by init and null until then; popup requests are dropped while it is null.
     */
    private static ForceExitListener mExitListener = null;

    /**
     * Written by getNotices from each successful callback and left at 0 until the first one
     * arrives.
     */
    public static int notiCount = 0;

    /**
     * Method value routed to showNoticePopupForAndroid; title, content and url are all required,
     * and a missing one throws into notice's catch.
     */
    public static final String LAN_NOTI_METHOD_POPUP_ANDROID = "LAN_NOTI_METHOD_POPUP_ANDROID";
    private static final String LAN_NOTI_ANDROID_POPUP_TITLE = "title";
    private static final String LAN_NOTI_ANDROID_POPUP_CONTENT = "content";
    private static final String LAN_NOTI_ANDROID_POPUP_URL = "url";

    /**
     * Integer codes accepted in the noticeOption array, each mapped to one NotificationType by
     * getNoticeOptionFromJson; 99 maps to the undefined type.
     */
    private static final int OPTION_IOS_kForceupdate = 0;
    private static final int OPTION_IOS_kMaintenance = 1;
    private static final int OPTION_IOS_kUpdate = 2;
    private static final int OPTION_IOS_kSystem = 3;
    private static final int OPTION_IOS_kPage = 4;
    private static final int OPTION_IOS_kBanner = 5;
    private static final int OPTION_IOS_kUnknwon = 99;

    /**
     * Decodes one notice request and dispatches on its method value. An exception raised while
     * reading fields, or inside a helper that runs synchronously, reaches the catch, which logs it
     * and replies. The helpers behind the polling, startup and read-result methods reply before
     * they return. The show and list helpers reply later from the main thread.
     */
    public static void notice(final String key , final String param) {
        JsonObject paramObj = (JsonObject) new JsonParser().parse(param);
        try {
            String method = paramObj.get(LAN_METHOD).getAsString();

            if (method.equals(LAN_NOTI_METHOD_SHOWNOTI)) {
                // Defaults to true when useRemote is absent; the option array is parsed the same
                // way for both the show and the list method.
                boolean remoteCall = true;
                if (paramObj.has(LAN_NOTI_METHOD_USE_REMOTE)) {
                    remoteCall = paramObj.get(LAN_NOTI_METHOD_USE_REMOTE).getAsBoolean();
                }
                NoticeOption noticeOption = getNoticeOptionFromJson(paramObj);
                showNotices(key,remoteCall,noticeOption);
            }
            else if(method.equals(LAN_NOTI_METHOD_NOTI_LIST))
            {
                boolean remoteCall = true;
                if (paramObj.has(LAN_NOTI_METHOD_USE_REMOTE)) {
                    remoteCall = paramObj.get(LAN_NOTI_METHOD_USE_REMOTE).getAsBoolean();
                }
                NoticeOption noticeOption = getNoticeOptionFromJson(paramObj);
                getNotices(key,remoteCall,noticeOption);
            }
            else if(method.equals(LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION))
            {
                // Both id and readResult are required, and id must be numeric for getAsLong to
                // succeed.
                long id = paramObj.get(LAN_NOTI_METHOD_NOTI_ID).getAsLong();
                String readResult = paramObj.get(LAN_NOTI_METHOD_READ_RESULT).getAsString();
                onReadNotification(key, id, readResult);
            }
            else if(method.equals(LAN_NOTI_METHOD_NOTI_POLLING))
            {
                boolean start = paramObj.get(LAN_NOTI_METHOD_IS_START).getAsBoolean();
                if(start)
                {
                    // The interval may arrive as a fractional number; the cast truncates toward
                    // zero, so 2.9 becomes 2 and 0.5 becomes 0, and that value goes to LineNotice
                    // unchanged.
                    double pollingTime = paramObj.get(LAN_NOTI_METHOD_INTERVAL).getAsDouble();
                    long interval = (long)pollingTime;
                    startNoticePolling(key, interval);
                }
                else
                {
                    stopNoticePolling(key);
                }
            }
            else if(method.equals(LAN_NOTI_METHOD_NOTI_SHOW_STARTUP))
            {
                boolean startup = paramObj.get(LAN_NOTI_METHOD_SHOW_STARTUP_NOTICE).getAsBoolean();
                setStartup(key, startup);
            }
            else if(method.equals(LAN_BOARD_METHOD_DETAIL_CONTENT_DATA))
            {
                // Ignored here; no response is sent.
            }
            else if(method.equals(LAN_NOTI_METHOD_POPUP_ANDROID))
            {
                showNoticePopupForAndroid(key, paramObj.get(LAN_NOTI_ANDROID_POPUP_TITLE).getAsString(),
                                          paramObj.get(LAN_NOTI_ANDROID_POPUP_CONTENT).getAsString(),
                                          paramObj.get(LAN_NOTI_ANDROID_POPUP_URL).getAsString());
            }            
            else{
                // Unknown methods get the Gson encoding of a bare string rather than an error
                // envelope, e.g. method "foo" produces the JSON text "no method : foo" with its
                // surrounding quotes.
                AppToCocos2dx.response(key, new Gson().toJson("no method : "+method));
            }
        }
        catch (Exception e)
        {
            LogObjects.MAIN_LOG.debug("LAN exception : "+e.getMessage());
            // Replies with the same bare-string encoding as the unknown-method case, carrying the
            // exception message.
            AppToCocos2dx.response(key, new Gson().toJson("json get exception : " + e.getMessage()));
        }
    }

    /**
     * Shows notices through LineNotice on the main thread and replies once the callback fires. A
     * success reply needs both the callback's success flag and all three part flags of
     * UnifiedNotices: appInfo, newCount and notification. Only then is the whole object
     * serialised, with an isWhiteListUser field added.
     */
    private static void showNotices(final String key,final boolean remoteCall,final NoticeOption noticeOption)
    {
        Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        LineNotice.showNotices(remoteCall, noticeOption, new LineNoticeCallback<UnifiedNotices>() {
                            @Override
                            public void onResult(boolean success, NoticeCallbackResult<UnifiedNotices> result) {
                                if (success)
                                {
                                    UnifiedNotices unifiedResult = result.getData();
                                    // Any single failed part turns the whole reply into an error,
                                    // even though the callback itself reported success.
                                    if(unifiedResult.appInfoResult && unifiedResult.newCountResult && unifiedResult.notificationResult) {
                                        JsonElement jsonElement = new Gson().toJsonTree(unifiedResult);
                                        
                                        boolean isWhiteListUser = LineNotice.isWhitelistUser();
                                        
                                        // The cast holds because Gson serialises a non-null bean
                                        // to a JSON object, so the extra property can be added to
                                        // the serialised notices.
                                        JsonObject noticesObj = (JsonObject) jsonElement;
                                        noticesObj.addProperty("isWhiteListUser", isWhiteListUser);
                                        
                                        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(noticesObj));
                                    }
                                    else
                                    {
                                        // Collects the error text of each failed part in appInfo,
                                        // newCount, notification order, with a space after each of
                                        // the first two. For example, failed appInfo and
                                        // notification parts give "A N". A failed part whose error
                                        // is null adds nothing, so if all such errors are null the
                                        // message is empty.
                                        String errMsg = "";
                                        StringBuilder sb = new StringBuilder();
                                        if(!unifiedResult.appInfoResult) {
                                            if(unifiedResult.appInfoError != null)
                                            {
                                                sb.append(unifiedResult.appInfoError.toString()).append(" ");
                                            }
                                        }
                                        if(!unifiedResult.newCountResult) {
                                            if(unifiedResult.newCountError != null)
                                            {
                                                sb.append(unifiedResult.newCountError.toString()).append(" ");    
                                            }
                                        }
                                        if(!unifiedResult.notificationResult) {
                                            if(unifiedResult.notificationError != null)
                                            {
                                                sb.append(unifiedResult.notificationError.toString());
                                            }
                                        }
                                        errMsg = sb.toString();

                                        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));
                                    }
                                }
                                else
                                {
                                    NoticeException error = result.getError();
                                    // A failed callback with a null error still sends an error
                                    // reply, just with an empty message.
                                    String errMsg = (error != null ? error.toString() : "");
                                    AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));
                                }
                            }
                        });
                    }
                };
      
        // Posting to the main looper makes the LineNotice call run on the UI thread even when
        // notice is invoked from another thread. The reply is sent later from the callback, not
        // before this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
        
    }

    /**
     * Same flow and reply format as showNotices, but it goes through LineNotice.getNotices, also
     * records the notification count, and logs the success payload.
     */
    private static void getNotices(final String key,final boolean remoteCall,final NoticeOption noticeOption)
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LineNotice.getNotices(remoteCall, noticeOption, new LineNoticeCallback<UnifiedNotices>() {
                    @Override
                    public void onResult(boolean success, NoticeCallbackResult<UnifiedNotices> result) {
                        if (success)
                        {
                            UnifiedNotices unifiedResult = result.getData();
                            // The count is stored on every successful callback before the part
                            // flags are checked, so notiCount changes even when the reply ends up
                            // as an error.
                            notiCount = unifiedResult.notifications.getCount();
                            if (unifiedResult.appInfoResult && unifiedResult.newCountResult && unifiedResult.notificationResult) {
                                JsonElement jsonElement = new Gson().toJsonTree(unifiedResult);
                                
                                boolean isWhiteListUser = LineNotice.isWhitelistUser();
                                
                                JsonObject noticesObj = (JsonObject) jsonElement;
                                noticesObj.addProperty("isWhiteListUser", isWhiteListUser);
                                
                                // Logs exactly the string that is sent on the next line.
                                LogObjects.TEST.debug(NativeJsonResponseGenerator.getSuccessJsonString(noticesObj));
                                
                                AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(noticesObj));
                            }
                            else{
                                String errMsg = "";
                                StringBuilder sb = new StringBuilder();
                                if(!unifiedResult.appInfoResult) {
                                    if(unifiedResult.appInfoError != null)
                                    {
                                        sb.append(unifiedResult.appInfoError.toString()).append(" ");
                                    }
                                }
                                if(!unifiedResult.newCountResult) {
                                    if(unifiedResult.newCountError != null)
                                    {
                                        sb.append(unifiedResult.newCountError.toString()).append(" ");
                                    }
                                }
                                if(!unifiedResult.notificationResult) {
                                    if(unifiedResult.notificationError != null)
                                    {
                                        sb.append(unifiedResult.notificationError.toString());
                                    }
                                }
                                errMsg = sb.toString();
                                AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));
                            }
                        }
                        else
                        {
                            NoticeException error = result.getError();
                            String errMsg = (error != null ? error.toString() : "");
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));
                        }
                    }
                });
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
    
    /**
     * Maps the two accepted readResult strings to NotificationReadResult values. Any other string,
     * including a case variant, gets an error reply and returns before LineNotice is called.
     */
    private static void onReadNotification(String key, long id, String readResult)
    {
        NotificationReadResult notificationReadResult = null;
        if(readResult.equals(LAN_NOTI_READ_RESULT_DONT_SHOW))
            notificationReadResult = NotificationReadResult.DONT_SHOW_AGAIN;
        else if(readResult.equals(LAN_NOTI_READ_RESULT_LATER))
            notificationReadResult = NotificationReadResult.LATER;
        else{
            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString("Unknown LAN_NOTI_METHOD_READ_RESULT"));
            return;
        }
        
        // The success reply follows immediately; nothing is read back from LineNotice to confirm
        // the read.
        LineNotice.onReadNotification(id, notificationReadResult);
        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    /**
     * Runs on the caller's thread, unlike the fetch helpers, and replies success as soon as
     * LineNotice.startNoticePolling returns.
     */
    private static void startNoticePolling(String key, long minute)
    {
        LineNotice.startNoticePolling(minute);
        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    private static void stopNoticePolling(String key)
    {
        // Stopping takes no parameters, so a stop request needs only isStart set to false.
        LineNotice.stopNoticePolling();
        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    private static void setStartup(String key, boolean startup)
    {
        // Only stores the flag in LineNoticeConfig; whether it takes effect depends on later
        // LineNotice calls.
        LineNoticeConfig.setStartup(startup);
        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }

    /**
     * Dispatches board requests like notice does, but every failure, including an unknown method
     * and a caught exception, is answered with getErrJsonString instead of a bare Gson string.
     */
    public static void board(final String key, final String param)
    {
        JsonObject paramObj = (JsonObject) new JsonParser().parse(param);
        try {
            String method = paramObj.get(LAN_METHOD).getAsString();
            if (method.equals(LAN_BOARD_METHOD_LIST)) {
                getBoardList(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString());
            }
            else if(method.equals(LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT))
            {
                showBoardContent(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString(), paramObj.get(LAN_BOARD_DOCUMENTID).getAsString());
            }
            else if(method.equals(LAN_BOARD_METHOD_SHOW_MODAL))
            {
                showBoard(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString());
            }
            else if(method.equals(LAN_BOARD_METHOD_NEW_COUNT))
            {
                 getBoardNewCount(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString());
            }
            else if(method.equals(LAN_BOARD_METHOD_DETAIL_CONTENT_DATA))
            {
                getBoardContent(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString(), paramObj.get(LAN_BOARD_DOCUMENTID).getAsString());
            }
            else{
                AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString("no method : "+method));
            }
        } 
        catch (Exception e)
        {
            LogObjects.MAIN_LOG.debug("LAN exception : "+e.getMessage());
            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString("json get exception : " + e.getMessage()));
        }
    }
    
    private static void showBoard(String key, String category)
    {
        // Opens the board directly on the calling thread and replies success without waiting for
        // any outcome from the board.
        LineNotice.showBoard(category);
        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }
    
    private static void showBoardContent(String key, String category, String id)
    {
        // Like showBoard, this replies success right after the call returns, whatever the document
        // id turns out to be.
        LineNotice.showBoardContent(category, id);
        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }
    
    
    /**
     * Fetches the document list for a category on the main thread and sends the serialised
     * DocumentList as the success payload. The second argument is always 0L from this class.
     */
    private static void getBoardList(final String key, final String category)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LineNotice.getBoardList(category, 0L, new LineNoticeCallback<DocumentList>() {
                    @Override
                    public void onResult(boolean success, NoticeCallbackResult<DocumentList> result) {
                        if (success)
                        {
                            DocumentList docList = result.getData();
                            JsonElement jsonElement = new Gson().toJsonTree(docList);
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(jsonElement));
                        } else{
                            // On failure the error's toString text becomes the message of the
                            // error reply.
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result.getError().toString()));
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Fetches one document by category and id on the main thread and replies with the serialised
     * DocumentContent or with the error text.
     */
    private static void getBoardContent(final String key, final String category, final String id)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LineNotice.getBoardContent(category, id, new LineNoticeCallback<DocumentContent>() {
                    @Override
                    public void onResult(boolean success, NoticeCallbackResult<DocumentContent> result) {
                        if(success)
                        {
                            DocumentContent doc = result.getData();
                            JsonElement jsonElement = new Gson().toJsonTree(doc);
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(jsonElement));
                        }
                        else
                        {
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result.getError().toString()));
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Package-private, unlike the other helpers. On success it writes the reply by hand instead of
     * using NativeJsonResponseGenerator: a count of 3 sends {"result":true,"resCode":200,
     * "response":{"count":3}}.
     */
    static void getBoardNewCount(final String key, final String category)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LineNotice.getBoardNewCount(category, new LineNoticeCallback<BoardNewCount>() {
                    @Override
                    public void onResult(boolean success, NoticeCallbackResult<BoardNewCount> result) {
                        if(success)
                        {
                            BoardNewCount cnt = result.getData();
                            LogObjects.TEST.debug("Board New Count : " + cnt.toString());
                            String data = new String("{\"count\":"+cnt.getNewCount()+"}");
                            // The count is concatenated straight into the JSON text, so whatever
                            // getNewCount returns appears there in its string form.
                            String res = new String("{\"result\":true,\"resCode\":200, \"response\":{\"count\":"+ cnt.getNewCount() +"}}");
                            LogObjects.TEST.debug(res);
                            AppToCocos2dx.response(key, res);
                        }
                        else
                        {
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result.getError().toString()));
                        }
                    }
                });
            }
        });
    }
    
    /**
     * The param string is not read; every call fetches app info on the main thread and replies
     * with the serialised AppInfoData or the error text.
     */
    public static void appInfo(final String key,final String param)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LineNotice.getAppInfo(new LineNoticeCallback<AppInfoData>() {
                    @Override
                    public void onResult(boolean success, NoticeCallbackResult<AppInfoData> result) {
                        if (success)
                        {
                            AppInfoData info = result.getData();
                            JsonElement jsonElement = new Gson().toJsonTree(info);
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(jsonElement));
                        } else{
                            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result.getError().toString()));
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Applies configuration in a fixed order. The phase comes first and is taken from AppConfig
     * rather than from param. Then each optional field is applied only if it is present and not
     * JSON null. Settings are applied one by one, so if a later field throws, the earlier ones
     * stay applied and the catch sends an error reply. The success reply is sent only when every
     * field went through.
     */
    public static void setNotiValues(final String key, final String param)
    {
        JsonObject paramObj = (JsonObject) new JsonParser().parse(param);
        try {
            Phase phase = AppConfig.getPhase();
            // ALPHA and BETA map to the matching LineNoticePhase; RC, RELEASE and any other phase
            // map to REAL.
            switch (phase)
            {
                case ALPHA:
                    LineNoticeConfig.setPhase(LineNoticePhase.ALPHA);
                    break;
                case BETA:
                    LineNoticeConfig.setPhase(LineNoticePhase.BETA);
                    break;
                case RC:
                case RELEASE:
                default:
                    LineNoticeConfig.setPhase(LineNoticePhase.REAL);
                    break;
            }
            
            // Applied via getAsBoolean; the log line reads the same element again via getAsString.
            if (paramObj.has("isNewly") && !paramObj.get("isNewly").isJsonNull()) {
                LineNoticeConfig.setIsNewly(paramObj.get("isNewly").getAsBoolean());
                LogObjects.LAN.debug("setNewly "+paramObj.get("isNewly").getAsString());
            }
            
            if (paramObj.has("userId") && !paramObj.get("userId").isJsonNull()) {
                LineNoticeConfig.setUserId(paramObj.get("userId").getAsString());
                LogObjects.LAN.debug("setUserId "+paramObj.get("userId").getAsString());
            }
            
            if (paramObj.has("countryCode") && !paramObj.get("countryCode").isJsonNull()) {
                LineNoticeConfig.setCountry(paramObj.get("countryCode").getAsString());
                LogObjects.LAN.debug("setCountryCode "+paramObj.get("countryCode").getAsString());
            }
            
            if (paramObj.has("languageCode") && !paramObj.get("languageCode").isJsonNull()) {
                LineNoticeConfig.setLanguage(paramObj.get("languageCode").getAsString());
                LogObjects.LAN.debug("setLanguageCode "+paramObj.get("languageCode").getAsString());
            }
            

                    
            if (paramObj.has("timeout") && !paramObj.get("timeout").isJsonNull()) {
                // Timeout is given in seconds; fall back to 10 when it is not a usable number
                int timeoutInSec = 10;
                try {
                    int parsed = Integer.parseInt(paramObj.get("timeout").getAsString());
                    if (parsed >= 0) {
                        timeoutInSec = parsed;
                    }
                } catch (NumberFormatException ignored) {
                }
                // The seconds value is converted to milliseconds. For example, "30" sets 30000,
                // "-5" keeps the fallback and sets 10000, and a fractional 2.5 fails parseInt and
                // also sets 10000.
                LineNoticeConfig.setConnectionTimeout(timeoutInSec * 1000);
            }     

            // extras must be a JSON object, or getAsJsonObject throws into the catch. Gson reads
            // each value as a String, so {"a":1} yields the entry a mapped to "1".
            if(paramObj.has("extras") && !paramObj.get("extras").isJsonNull())
            {
                JsonObject hashMapObj = paramObj.get("extras").getAsJsonObject();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass lets Gson capture the generic
                // HashMap<String,String> type at runtime, which a plain class literal cannot
                // express.
                HashMap<String, String> map = gson.fromJson(hashMapObj, new TypeToken<HashMap<String,String>>() {
                    private static final long serialVersionUID = -998065923905484190L;
                }.getType());
                
                LineNoticeConfig.setExtras(map);
            }             
        }
        catch (Exception e)
        {
            LogObjects.MAIN_LOG.debug("LAN exception : "+e.getMessage());
            AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString("json get exception : " + e.getMessage()));
            return;
        }
        AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
    }    

    /**
     * Forwards the three strings to the listener installed by init, and does nothing when none is
     * installed. The key is not read, so this path sends no reply of its own.
     */
    public static void showNoticePopupForAndroid(String key, String title, String content, String url)
    {
        if (mExitListener != null) {
            mExitListener.onForceExit(title, content, url);
        }
    }

    /**
     * Stores the listener used for popup requests; a later call replaces it, and passing null
     * makes later popup requests do nothing.
     */
    public static void init(ForceExitListener blockListener) {

        mExitListener = blockListener;

    }
    
    /**
     * Builds a fresh NoticeOption, which stays without added types when noticeOption is missing or
     * is not an array. Each element must be readable as an int, otherwise getAsInt throws into the
     * caller's catch. Codes 0 to 5 and 99 each add one NotificationType and other integers are
     * skipped, so [0, 5, 7] adds forceupdate and banner only.
     */
    private static NoticeOption getNoticeOptionFromJson(JsonObject json) {
        NoticeOption noticeOption = new NoticeOption();

        if (json.has(LAN_NOTI_METHOD_NOTICE_OPTION) && json.get(LAN_NOTI_METHOD_NOTICE_OPTION).isJsonArray()) {
            JsonArray optionArray = json.get(LAN_NOTI_METHOD_NOTICE_OPTION).getAsJsonArray();
            for (int i = 0, size = optionArray.size(); i < size; i++) {
                JsonElement elem = optionArray.get(i);
                int flag = elem.getAsInt();

                // Duplicate codes call addShowingType once per occurrence; what a repeated type
                // does is up to NoticeOption.
                switch (flag) {
                    case OPTION_IOS_kForceupdate: {
                        noticeOption.addShowingType(NotificationType.forceupdate);
                        break;
                    }
                    case OPTION_IOS_kMaintenance: {
                        noticeOption.addShowingType(NotificationType.maintenance);
                        break;
                    }
                    case OPTION_IOS_kUpdate: {
                        noticeOption.addShowingType(NotificationType.update);
                        break;
                    }
                    case OPTION_IOS_kSystem: {
                        noticeOption.addShowingType(NotificationType.system);
                        break;
                    }
                    case OPTION_IOS_kPage: {
                        noticeOption.addShowingType(NotificationType.page);
                        break;
                    }
                    case OPTION_IOS_kBanner: {
                        noticeOption.addShowingType(NotificationType.banner);
                        break;
                    }
                    case OPTION_IOS_kUnknwon: {
                        noticeOption.addShowingType(NotificationType.undefined);
                        break;
                    }
                }
            }

            // Returns the same object as the fallback below; the branch only decides whether any
            // types were added to it.
            return noticeOption;
        }
        return noticeOption;
    }
}
