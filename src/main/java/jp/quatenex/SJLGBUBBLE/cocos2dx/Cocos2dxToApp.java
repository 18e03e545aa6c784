package jp.quatenex.SJLGBUBBLE.cocos2dx;

import android.os.Handler;
import android.os.Message;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.Cocos2dxRequestData;

/**
 * Forwards each native request to the app as a Message carrying a Cocos2dxRequestData with src and
 * endPoint. Every public method differs only in the code it sends.
 */
public class Cocos2dxToApp {

	/**
	 * Each value becomes Message.what and is the only thing telling the handler which request
	 * arrived, so values must stay distinct. The gaps (3, 4, 6 to 9) are unused.
	 */
	public final static int HANDLE_COCOS2DX_CALLBACK_LOGIN = 1;
	public final static int HANDLE_COCOS2DX_CALLBACK_GUEST_LOGIN = 2;
	public final static int HANDLE_COCOS2DX_CALLBACK_AUTO_LOGIN = 5;
	public final static int HANDLE_COCOS2DX_CALLBACK_SHOW_WEBVIEW = 10;
	public final static int HANDLE_COCOS2DX_CALLBACK_HTTP_CALL = 11;
	public final static int HANDLE_COCOS2DX_CALLBACK_RESOURCE_LOAD = 12;
	public final static int HANDLE_COCOS2DX_CALLBACK_PROFILE_LOAD = 13;
	public final static int HANDLE_COCOS2DX_CALLBACK_BIG_PROFILE_LOAD = 14;
	public final static int HANDLE_COCOS2DX_CALLBACK_IMAGE_LOAD = 15;
	public final static int HANDLE_COCOS2DX_CALLBACK_CACHE_CLEAR = 16;
	public final static int HANDLE_COCOS2DX_CALLBACK_NOTICE_CHECK = 17;
	public final static int HANDLE_COCOS2DX_CALLBACK_ITEM_LIST = 18;
	public final static int HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE = 19;
	public final static int HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE_EVENT = 20;
	public final static int HANDLE_COCOS2DX_CALLBACK_APPVERSION = 21;
	public final static int HANDLE_TEARMS_OF_USE_CALLBACK_SUCCESS = 22;
	public final static int HANDLE_TEARMS_OF_USE_CALLBACK_CANCEL = 23;
	public final static int HANDLE_COCOS2DX_CALLBACK_LINK_EXTERNAL = 24;
	public final static int HANDLE_COCOS2DX_CALLBACK_GET_COUNTRY_CODE = 25;
	public final static int HANDLE_COCOS2DX_CALLBACK_IS_ENABLE_ADB = 26;
	public final static int HANDLE_COCOS2DX_CALLBACK_IS_INSTALLED_LINE = 27;
	public final static int HANDLE_COCOS2DX_CALLBACK_GET_TRACKING_ID = 28;
	public final static int HANDLE_COCOS2DX_CALLBACK_RESERVE_LOCAL_PUSH = 29;
	public final static int HANDLE_COCOS2DX_CALLBACK_CANCEL_LOCAL_PUSH = 30;
	public final static int HANDLE_COCOS2DX_CALLBACK_MARK_PUSH_ALLOW = 31;
	public final static int HANDLE_COCOS2DX_CALLBACK_IS_PUSH_ALLOWED = 32;
	public final static int HANDLE_COCOS2DX_CALLBACK_SAVE_DEBUG_LOG = 33;
	public final static int HANDLE_COCOS2DX_CALLBACK_PUT_FRIEND_CACHE_DATA = 34;
	public final static int HANDLE_COCOS2DX_CALLBACK_GET_FRIEND_CACHE_DATA = 35;
	public final static int HANDLE_COCOS2DX_CALLBACK_IS_LINE_AUTH_PENDING = 36;
	public final static int HANDLE_COCOS2DX_CALLBACK_LAN_API_CALL = 37;

	/**
	 * Created eagerly when the class loads. getInstance always returns this same object.
	 */
	private static Cocos2dxToApp mInstance = new Cocos2dxToApp();

	/**
	 * Static, so it is shared by every caller and replaced each time initHandler runs. It is null
	 * until then.
	 */
	private static Handler mHandler;

	private Cocos2dxToApp() {

	}

	public static Cocos2dxToApp getInstance() {
		return mInstance;
	}

	/**
	 * Must run before any request method below. Otherwise sendCocos2dxMessage dereferences a null
	 * handler.
	 */
	public void initHandler(LineBubble activity) {
		mHandler = new Cocos2dxMessageHandler(activity);
	}

	// CallBack Method

	public static void login(String src, String endPoint) {
		// Like every method below, this only queues a message and returns. The work happens later,
		// wherever the handler runs.
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LOGIN, src, endPoint);
	}

	public static void autoLogin(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_AUTO_LOGIN, src, endPoint);
	}

	public static void guestLogin(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GUEST_LOGIN, src, endPoint);
	}

	public static void showWebView(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_SHOW_WEBVIEW, src,
				endPoint);
	}

	public static void httpCall(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_HTTP_CALL, src, endPoint);
	}

	/**
	 * Still routed exactly like the others. The annotation only warns callers.
	 */
	@Deprecated
	public static void resourceLoad(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_RESOURCE_LOAD, src,
				endPoint);
	}

	public static void profileLoad(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_PROFILE_LOAD, src,
				endPoint);
	}

	public static void bigProfileLoad(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_BIG_PROFILE_LOAD, src,
				endPoint);
	}

	public static void imageLoad(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IMAGE_LOAD, src, endPoint);
	}

	public static void cacheClear(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_CACHE_CLEAR, src, endPoint);
	}

	public static void noticeCheck(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_NOTICE_CHECK, src,
				endPoint);
	}

	public static void itemList(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_LIST, src, endPoint);
	}

	public static void itemPurchase(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE, src,
				endPoint);
	}

	public static void itemPurchaseEvent(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE_EVENT, src,
				endPoint);
	}

	public static void appVersion(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_APPVERSION, src, endPoint);
	}

	public static void tearmsOfUseSuccess(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_TEARMS_OF_USE_CALLBACK_SUCCESS, src,
				endPoint);
	}

	public static void tearmsOfUseCancel(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_TEARMS_OF_USE_CALLBACK_CANCEL, src, endPoint);
	}

	public static void linkExternal(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LINK_EXTERNAL, src,
				endPoint);
	}

	public static void getCountryCode(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_COUNTRY_CODE, src,
				endPoint);
	}

	public static void isEnableAdb(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_ENABLE_ADB, src,
				endPoint);
	}

	public static void isInstalledLine(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_INSTALLED_LINE, src,
				endPoint);
	}

	public static void getTrackingId(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_TRACKING_ID, src,
				endPoint);
	}

	public static void reserveLocalPush(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_RESERVE_LOCAL_PUSH, src,
				endPoint);
	}

	public static void cancelLocalPush(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_CANCEL_LOCAL_PUSH, src,
				endPoint);
	}

	public static void markPushAllow(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_MARK_PUSH_ALLOW, src,
				endPoint);
	}

	public static void isPushAllowed(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_PUSH_ALLOWED, src,
				endPoint);
	}

	public static void saveDebugLog(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_SAVE_DEBUG_LOG, src,
				endPoint);
	}

	public static void putFriendCacheData(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_PUT_FRIEND_CACHE_DATA,
				src, endPoint);
	}

	public static void getFriendCacheData(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_FRIEND_CACHE_DATA,
				src, endPoint);
	}

	public static void isLineAuthPending(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_LINE_AUTH_PENDING,
				src, endPoint);
	}

	public static void lanApiCall(String src, String endPoint) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LAN_API_CALL, src,
				endPoint);
	}

	/**
	 * Precondition: initHandler has been called. With a null mHandler this throws
	 * NullPointerException in the calling thread.
	 */
	private static void sendCocos2dxMessage(int handler, String src,
			String endPoint) {
		Message msg = new Message();
		msg.what = handler;
		// Both strings travel together in one object, so the handler receives them as a pair.
		msg.obj = new Cocos2dxRequestData(src, endPoint);
		mHandler.sendMessage(msg);
	}
}
