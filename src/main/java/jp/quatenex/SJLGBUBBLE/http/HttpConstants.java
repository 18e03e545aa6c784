package jp.quatenex.SJLGBUBBLE.http;

public class HttpConstants {
    /**
     * 1000 * 10 = 10,000, i.e. 10 s when read as milliseconds.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 1000 * 10;
    public static final int MAX_CONNECTION_SIZE = 10;
    public static final int DEFAULT_TIMEOUT = 1000 * 20;

    // STATUS CODE
    public static final int ERROR_EXCEPTION = -1;
    public static final int ERROR_CACHE     = -2;
    public static final int ERROR_SERVER    = -3;
    public static final int ERROR_TIMEOUT   = 10000;

    /**
     * 200 and 401 match HTTP status codes and 299 lies in 2xx; the negative codes and those from
     * 9999 up lie outside the HTTP status range.
     */
    public static final int SKIP_PURCHASE = 299;
    public static final int SUCCESS_PURCHASE = 200;
    public static final int ERROR_CRAETE_UUID = 20000;      // UUID 생성
    public static final int ERROR_PURCHASE = 10001;         // 구입

    public static final int ERROR_LOGIN_FAIL = 401;         // 로그인 실패
    public static final int ERROR_LINE_LOGIN_FAIL = 9999;   // LINE 로그인 시 발생
    public static final int ERROR_SKIP_LOGIN_FAIL = 20001;  // SKIP 로그인 시 발생

    
    // HTTP RESPONSE TYPE
    public static enum HTTP_RES_TYPE {
        CACHE, SERVER, ERROR
    }
    
    // HTTP METHOD TYPE
    public static enum METHOD_TYPE {
        GET, POST, PUT, DELETE
    }
    
    
    // HTTP, HTTPS TYPE
    public static enum HTTP_TYPE {
        HTTP, HTTPS
    }
}
