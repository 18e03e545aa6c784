package jp.quatenex.SJLGBUBBLE.utils;

import jp.quatenex.android.commons.lang.LogObject;

/**
 * Holds the shared, named log channels used across the app, for example CACHE_LOG by the stream
 * helpers and MAIN_LOG by the storage checks and LogManager. Every field is created with a label
 * string when the class loads, and the private constructor blocks instantiation.
 */
public final class LogObjects
{
	public static final LogObject MAIN_LOG = new LogObject("MAIN");
	public static final LogObject WEBVIEW_LOG = new LogObject("WebView");
	public static final LogObject COCOS2DX_TO_APP_LOG = new LogObject("Cocos2dxToApp");

	public static final LogObject CACHE_LOG = new LogObject("CACHE");
	public static final LogObject HTTP_LOG = new LogObject("HTTP");

	public static final LogObject HEARTBEAT_LOG = new LogObject("HEARTBEAT");
	public static final LogObject SCC_LOG = new LogObject("SCC");
	public static final LogObject LITMUS_LOG = new LogObject("LITMUS");

	public static final LogObject PUSH_LOG = new LogObject("PUSH");
	
	public static final LogObject LAN = new LogObject("LAN");

	public static final LogObject TEST = new LogObject("TEST");
    /**
     * Suppresses default constructor, ensuring non-instantiability.
     */
    private LogObjects()
    {
    }
}
