/*
 * Entry points that native game code calls to hand work to the Android app; each call becomes a
 * Handler message whose what field is a request code. The messages go to the one static handler
 * built by initHandler, so initHandler must run with the LineBubble activity before any request
 * arrives. Until then mHandler is null and every request method throws NullPointerException. Every
 * request method returns void, so any answer to native code has to travel by a separate path after
 * the handler acts.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx;

import android.os.Handler;
import android.os.Message;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.Cocos2dxRequestData;

/**
 * Forwards each native request to the app as a Message carrying a Cocos2dxRequestData with key and
 * value. Every public method differs only in the code it sends.
 */
public class Cocos2dxToApp {

	/**
	 * Request codes stored in Message.what; apart from the key and value object, the message
	 * carries nothing else naming the request, so each value must stay distinct. Values 3, 4 and 6
	 * to 9 are not used.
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
	 * Created eagerly. getInstance exists only so callers can reach initHandler, the one instance
	 * method, since every request method is static.
	 */
	private static Cocos2dxToApp mInstance = new Cocos2dxToApp();

	/**
	 * Static so the static request methods can reach it; null until initHandler runs and replaced
	 * by each later call.
	 */
	private static Handler mHandler;

	/**
	 * Private so mInstance stays the only instance.
	 */
	private Cocos2dxToApp() {

	}

	public static Cocos2dxToApp getInstance() {
		return mInstance;
	}

	/**
	 * Each call replaces the shared handler, so later requests go only to the new activity's
	 * handler, while messages already queued stay with the old one.
	 */
	public void initHandler(LineBubble activity) {
		mHandler = new Cocos2dxMessageHandler(activity);
	}

	// CallBack Method

	public static void login(String key, String value) {
		// Every request method below passes key and value through unchanged with its own code and
		// returns as soon as the message is queued, before the app has acted on it.
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LOGIN, key, value);
	}

	public static void autoLogin(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_AUTO_LOGIN, key, value);
	}

	public static void guestLogin(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GUEST_LOGIN, key, value);
	}

	public static void showWebView(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_SHOW_WEBVIEW, key,
				value);
	}

	public static void httpCall(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_HTTP_CALL, key, value);
	}

	/**
	 * Still sends code 12 like the others; the annotation only warns Java callers at compile time
	 * and has no effect on calls made through JNI.
	 */
	@Deprecated
	public static void resourceLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_RESOURCE_LOAD, key,
				value);
	}

	public static void profileLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_PROFILE_LOAD, key,
				value);
	}

	public static void bigProfileLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_BIG_PROFILE_LOAD, key,
				value);
	}

	public static void imageLoad(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IMAGE_LOAD, key, value);
	}

	public static void cacheClear(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_CACHE_CLEAR, key, value);
	}

	public static void noticeCheck(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_NOTICE_CHECK, key,
				value);
	}

	public static void itemList(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_LIST, key, value);
	}

	public static void itemPurchase(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE, key,
				value);
	}

	public static void itemPurchaseEvent(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE_EVENT, key,
				value);
	}

	public static void appVersion(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_APPVERSION, key, value);
	}

	/**
	 * These two use the HANDLE_TEARMS_OF_USE prefix rather than HANDLE_COCOS2DX_CALLBACK, but go
	 * through the same handler and path as every other request.
	 */
	public static void tearmsOfUseSuccess(String key, String value) {
		sendCocos2dxMessage(HANDLE_TEARMS_OF_USE_CALLBACK_SUCCESS, key,
				value);
	}

	public static void tearmsOfUseCancel(String key, String value) {
		sendCocos2dxMessage(HANDLE_TEARMS_OF_USE_CALLBACK_CANCEL, key, value);
	}

	public static void linkExternal(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LINK_EXTERNAL, key,
				value);
	}

	/**
	 * Despite the get prefix nothing is returned here; like every method in this class it only
	 * posts a message, here with code 25.
	 */
	public static void getCountryCode(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_COUNTRY_CODE, key,
				value);
	}

	public static void isEnableAdb(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_ENABLE_ADB, key,
				value);
	}

	public static void isInstalledLine(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_INSTALLED_LINE, key,
				value);
	}

	public static void getTrackingId(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_TRACKING_ID, key,
				value);
	}

	public static void reserveLocalPush(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_RESERVE_LOCAL_PUSH, key,
				value);
	}

	public static void cancelLocalPush(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_CANCEL_LOCAL_PUSH, key,
				value);
	}

	public static void markPushAllow(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_MARK_PUSH_ALLOW, key,
				value);
	}

	public static void isPushAllowed(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_PUSH_ALLOWED, key,
				value);
	}

	public static void saveDebugLog(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_SAVE_DEBUG_LOG, key,
				value);
	}

	public static void putFriendCacheData(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_PUT_FRIEND_CACHE_DATA,
				key, value);
	}

	public static void getFriendCacheData(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_GET_FRIEND_CACHE_DATA,
				key, value);
	}

	public static void isLineAuthPending(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_IS_LINE_AUTH_PENDING,
				key, value);
	}

	/**
	 * Code 37 is the highest in use, so a new request type needs its own unused code and a wrapper
	 * that passes it to sendCocos2dxMessage.
	 */
	public static void lanApiCall(String key, String value) {
		sendCocos2dxMessage(HANDLE_COCOS2DX_CALLBACK_LAN_API_CALL, key,
				value);
	}

	/**
	 * Shared by every request method: builds one message holding the code and a
	 * Cocos2dxRequestData, then queues it on mHandler.
	 */
	private static void sendCocos2dxMessage(int what, String key,
			String value) {
		// A fresh Message for each call, so two requests sent before the handler runs never share
		// one object.
		Message msg = new Message();
		msg.what = what;
		msg.obj = new Cocos2dxRequestData(key, value);
		// Adds the message to the end of the handler's queue without waiting, so requests are
		// handled later and in the order sent. Throws NullPointerException when initHandler has
		// not yet run.
		mHandler.sendMessage(msg);
	}
}
