/*
 * Singleton entry point that turns request descriptions into async loads.
 * execute(HttpRequestModel) maps the numeric method and turns params into string pairs. The main
 * execute may first deliver a cached copy directly to the listener. When the server is wanted or
 * no cache exists, it builds a GET, a POST or PUT with a JSON body, or a DELETE, sets timeouts and
 * starts an HttpLoaderAsync. Bitmap downloads use HttpBitmapLoaderAsync, and getCacheData reads
 * cached responses by URL key.
 */
package jp.quatenex.SJLGBUBBLE.http;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.cache.FileCacheHelper;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.HttpRequestModel;
import jp.quatenex.SJLGBUBBLE.http.listener.HttpListener;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.utils.FileUtils;
import jp.quatenex.android.commons.lang.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static HttpManager instance = new HttpManager();

    private HttpManager() {

    }

    public static HttpManager getInstance() {
        return instance;
    }

    public void execute(HttpRequestModel requestModel, HttpListener listener) {
        HttpConstants.METHOD_TYPE methodType;

        // 0: GET, 1: POST, 2: PUT, otherwise DELETE
        if (requestModel.getMethodType() == 0) {
            methodType = HttpConstants.METHOD_TYPE.GET;
        } else if (requestModel.getMethodType() == 1) {
            methodType = HttpConstants.METHOD_TYPE.POST;
        } else if (requestModel.getMethodType() == 2) {
            methodType = HttpConstants.METHOD_TYPE.PUT;
        } else {
            methodType = HttpConstants.METHOD_TYPE.DELETE;
        }

        List<NameValuePair> nvps = null;
        if(requestModel.getParams() != null) {
        	nvps = new ArrayList<NameValuePair>();
	        Map<String, Object> params = requestModel.getParams();
	

			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each value is turned into text with String.valueOf, so a null value becomes
				// "null". These pairs only feed GET's query and cache key: POST and PUT serialize
				// the original map as JSON, and DELETE sends neither.
				nvps.add(new BasicNameValuePair (entry.getKey(), String.valueOf(entry.getValue())));
			}
        }
        
        execute(methodType, requestModel.getUrl(), requestModel.isUseCache(), requestModel.isUseServer(), nvps, requestModel.getTimeout(), listener, requestModel.getParams());
    }

    /**
     * A cache hit calls onHttpLoadSuccess synchronously, on the calling thread, with a CACHE
     * result before any network work. With useServer true, the listener can therefore succeed
     * twice, once from the cache and later from the server task.
     */
    public void execute(HttpConstants.METHOD_TYPE method, String requestUrl, boolean useCache, boolean useServer, List<NameValuePair> param, long timeout, HttpListener listener, Map<String, Object> requestParams) {
        HttpRequestBase requestBase = null;
        boolean bCache = false;
        // deliver the cached response first, if any
        if (useCache && listener != null) {
            // a GET's answer is cached under its URL with the query
            String data = getCacheData(HttpConstants.METHOD_TYPE.GET.equals(method) ? HttpRequestFactory.getUrlWithParams(requestUrl, param) : requestUrl);
            // An empty cached file counts as a miss, leaving bCache false.
            if (StringUtils.isNotEmpty(data)) {
                bCache = true;
                HttpResultModel result = new HttpResultModel();
                result.setResponse(data);
                result.setResType(HttpConstants.HTTP_RES_TYPE.CACHE);
                listener.onHttpLoadSuccess(result);
            }
        }

        // Cache hit with useServer false: no network request. Cache miss: always a request.
        // useServer true: a request whatever the cache held.
        if (useServer || !bCache) {

            if (StringUtils.isEmpty(requestUrl)) {
                // This reports failure synchronously and starts no task.
                listener.onHttpLoadFailure(new IllegalArgumentException("URL not found!"));

            } else {
                try {
                    if (HttpConstants.METHOD_TYPE.GET.equals(method)) {
                        requestBase = HttpRequestFactory.createHttpGet(requestUrl, null, param);
                    } else if (HttpConstants.METHOD_TYPE.POST.equals(method)) { // JSON body
                    	
                		Gson gson = new Gson();
                		// Serializing requestParams rather than the string pairs keeps numbers and
                		// booleans as JSON types; a null map serializes to the JSON text null.
                		String jsonStr = gson.toJson(requestParams);
                		
                		// The body is encoded as UTF-8 regardless of the platform charset.
                		StringEntity strEntity = new StringEntity(jsonStr, "UTF-8");
                        requestBase = HttpRequestFactory.createHttpPost(requestUrl, null, strEntity);

                    } else if (HttpConstants.METHOD_TYPE.PUT.equals(method)) { // JSON body
                		Gson gson = new Gson();
                		String jsonStr = gson.toJson(requestParams);
                		
                		StringEntity strEntity = new StringEntity(jsonStr, "UTF-8");
                        requestBase = HttpRequestFactory.createHttpPut(requestUrl, null, strEntity);
                    } else if (HttpConstants.METHOD_TYPE.DELETE.equals(method)) {
                        requestBase = HttpRequestFactory.createHttpDelete(requestUrl, null);
                    }
                    
                    // Reached when method matches none of the four branches, for example when it
                    // is null.
                    if(requestBase == null) {
                        throw new IllegalArgumentException("Not found methodType : " + requestUrl);
   					}

                    HttpParams params = requestBase.getParams();
                    // timeout is narrowed from long to int, and the same value is used for
                    // connecting and for socket reads.
                    HttpConnectionParams.setConnectionTimeout(params, (int) timeout);
                    HttpConnectionParams.setSoTimeout(params, (int) timeout);
                    
                    // useCache is passed on so a normal server response also refreshes the cache
                    // file that getCacheData reads.
                    HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, listener, useCache);
                    httpLoader.execute();
                } catch (Exception e) {
                    // Failures while building the request, such as UnsupportedEncodingException
                    // from StringEntity, reach the listener synchronously.
                    listener.onHttpLoadFailure(e);
                }
            }
        }
    }

    /**
     * @param requestUrl 이미지 다운로드 주소
     * @param timeout http connection 타임아웃
     * @param listener
     */
    public void executeBitmapDownload(String requestUrl, long timeout, HttpListener listener) {
        HttpRequestBase requestBase = null;

        if (StringUtils.isEmpty(requestUrl)) {
            listener.onHttpLoadFailure(new IllegalArgumentException("URL not found!"));
        } else {
            try {
                // No cache lookup happens here; the task applies the timeout to the client rather
                // than to this request's params.
                requestBase = HttpRequestFactory.createHttpGet(requestUrl, null);
                HttpBitmapLoaderAsync httpLoader = new HttpBitmapLoaderAsync(requestBase, (int)timeout, listener);
                httpLoader.execute();
            } catch (Exception e) {
                listener.onHttpLoadFailure(e);
            }
        }
    }

    /**
     * Returns only the path the cache manager holds for the URL's key, without reading the file.
     */
    public String getCacheFilePath(String url) {
        String key = FileCacheHelper.getCacheNameFromKey(url);
        return LineBubbleApplication.getInstance().getCacheManager().getCachePath(key);
    }

    public String getCacheData(String url) {
        String key = FileCacheHelper.getCacheNameFromKey(url);
        String filePath = LineBubbleApplication.getInstance().getCacheManager().getCachePath(key);
        // An empty path is treated as a miss and returns null; otherwise the whole file is read as
        // one string.
        return StringUtils.isEmpty(filePath) ? null : FileUtils.toString(new File(filePath));
    }
}
