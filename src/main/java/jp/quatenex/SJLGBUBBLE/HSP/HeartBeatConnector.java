/*
 * Builds JSON POST requests for the BI endpoints under url + "/bloc_hsp_exbi/biBO/" and sends
 * them. Each method fills a HashMap, serializes it with Gson into a UTF-8 StringEntity and sets
 * connection and socket timeouts from HttpConstants. It then hands the request to HttpLoaderAsync,
 * except heartBeatTick, which uses HttpLoadExecutor with no listener. Every body carries the same
 * fixed gameNo, and the login and heartbeat bodies also carry osType and Build.MODEL. The class
 * holds no state, so the calls can come in any order; HeartBeat supplies the sequence of login,
 * getSno, heartbeat and logout.
 */
package jp.quatenex.SJLGBUBBLE.HSP;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.SJLGBUBBLE.http.HttpConstants;
import jp.quatenex.SJLGBUBBLE.http.HttpLoadExecutor;
import jp.quatenex.SJLGBUBBLE.http.HttpLoaderAsync;
import jp.quatenex.SJLGBUBBLE.http.HttpRequestFactory;
import jp.quatenex.SJLGBUBBLE.http.listener.HttpListener;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HeartBeatConnector
{	
	/**
	 * Unlike the other methods, this one declares no exception: a failure while building the
	 * request is logged here instead.
	 */
	public static void loginLogAsync(String url, String mid, String telecom, String netType, String gameVer, String country, HttpListener listener){
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("mId", mid);
		requestParams.put("gameNo", 10200);
		// Device fields are read from android.os.Build at call time, not from the values HeartBeat
		// cached.
		requestParams.put("deviceOS", android.os.Build.VERSION.RELEASE);
		requestParams.put("deviceModel", android.os.Build.MODEL);
		requestParams.put("telecom", telecom);
		requestParams.put("osType", 2);
		requestParams.put("marketCode", "JG");
		// The network type is embedded in a brace string, so a netType of "WIFI" yields
		// "{NETWORKING_TYPE=WIFI}"; a null netType becomes the text "null".
		requestParams.put("etcLog", "{NETWORKING_TYPE=" + netType +"}");
		requestParams.put("gameVersion", gameVer);	
		requestParams.put("country", country);
	
		HttpRequestBase httpRequest = null;
		try {
			httpRequest = HttpRequestFactory.createHttpPost(url + "/bloc_hsp_exbi/biBO/loginLog", null, new StringEntity(new Gson().toJson(requestParams), "UTF-8"));
		} catch (Exception e) {
			LogObjects.HEARTBEAT_LOG.error(e);
		}

		// Timeouts are applied only when the request was built; the loader below is created either
		// way.
		if (httpRequest != null) {
			HttpParams lHttpParams = httpRequest.getParams();
			HttpConnectionParams.setConnectionTimeout(lHttpParams, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(lHttpParams, HttpConstants.DEFAULT_TIMEOUT);
		}

		HttpLoaderAsync httpLoader = new HttpLoaderAsync(httpRequest, listener, false);
		httpLoader.execute();
	}
	
	/**
	 * Exceptions from building the request propagate to the caller, and the response is dropped by
	 * a listener whose callbacks do nothing.
	 */
	public static void logoutLogAsync(String url, long sno) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		// The long is boxed and Gson writes it as a JSON number, so 0 is sent as 0 when no serial
		// number is held.
		requestParams.put("sNo", sno);
		requestParams.put("gameNo", 10200);
		
		HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(url + "/bloc_hsp_exbi/biBO/logout", null, new StringEntity(new Gson().toJson(requestParams), "UTF-8"));

		HttpParams lHttpParams = httpRequest.getParams();
		HttpConnectionParams.setConnectionTimeout(lHttpParams, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(lHttpParams, HttpConstants.DEFAULT_TIMEOUT);

		HttpLoaderAsync httpLoader = new HttpLoaderAsync(httpRequest, new HttpListener() {
			
			@Override
			public void onHttpLoadSuccess(HttpResultModel data) {
				// do nothing
			}
			
			@Override
			public void onHttpLoadFailure(Exception e) {
				// do nothing
			}
		}, false);
		
		httpLoader.execute();
	}
	
	/**
	 * The body holds only mId, gameNo and country; parsing the returned serial number is left to
	 * the listener.
	 */
	public static void getSNOAsync(String url, String mid, String country, HttpListener listener) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("mId", mid);
		requestParams.put("gameNo", 10200);
		requestParams.put("country", country);
		
		HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(url + "/bloc_hsp_exbi/biBO/getSno", null, new StringEntity(new Gson().toJson(requestParams), "UTF-8"));

		HttpParams lHttpParams = httpRequest.getParams();
		HttpConnectionParams.setConnectionTimeout(lHttpParams, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(lHttpParams, HttpConstants.DEFAULT_TIMEOUT);

		HttpLoaderAsync httpLoader = new HttpLoaderAsync(httpRequest, listener, false);
		
		httpLoader.execute();
	}
	
	/**
	 * Builds the same body and endpoint as heartBeatTick; only the dispatch differs, going through
	 * HttpLoaderAsync with the caller's listener.
	 */
	public static void heartBeatTickAsync(String url, long sno, String telecom, String country, String gameVer, HttpListener listener) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("sNo", sno);
		requestParams.put("gameNo", 10200);
		requestParams.put("telecom", telecom);
		requestParams.put("osType", 2);
		requestParams.put("deviceModel", android.os.Build.MODEL);
		requestParams.put("gameVersion", gameVer);	
		requestParams.put("country", country);
		
		HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(url + "/bloc_hsp_exbi/biBO/heartbeat", null, new StringEntity(new Gson().toJson(requestParams), "UTF-8"));

		HttpParams lHttpParams = httpRequest.getParams();
		HttpConnectionParams.setConnectionTimeout(lHttpParams, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(lHttpParams, HttpConstants.DEFAULT_TIMEOUT);

		HttpLoaderAsync httpLoader = new HttpLoaderAsync(httpRequest, listener, false);
		
		httpLoader.execute();
	}
	
	public static void heartBeatTick(String url, long sno, String telecom, String country, String gameVer) throws Exception {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("sNo", sno);
		requestParams.put("gameNo", 10200);
		requestParams.put("telecom", telecom);
		requestParams.put("osType", 2);
		requestParams.put("deviceModel", android.os.Build.MODEL);
		requestParams.put("gameVersion", gameVer);	
		requestParams.put("country", country);
		
		HttpRequestBase httpRequest = HttpRequestFactory.createHttpPost(url + "/bloc_hsp_exbi/biBO/heartbeat", null, new StringEntity(new Gson().toJson(requestParams), "UTF-8"));

		HttpParams lHttpParams = httpRequest.getParams();
		HttpConnectionParams.setConnectionTimeout(lHttpParams, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(lHttpParams, HttpConstants.DEFAULT_TIMEOUT);
		
		// No listener is attached, so exceptions from execute reach the caller, where HeartBeat
		// catches and logs them.
		new HttpLoadExecutor().execute(httpRequest, false);
	}
	
}
