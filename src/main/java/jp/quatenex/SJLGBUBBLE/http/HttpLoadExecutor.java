/*
 * Performs the HTTP exchange for the async loaders on the calling thread, using the client from
 * HttpUtils after adding an Accept-Language header. execute records the status code, and for a
 * normal response with caching on, it stores the body in the file cache and rereads it as text;
 * otherwise it parses the body as JSON. It then keeps the response headers and the access cookie
 * and clears the client's cookies. executeBitmapDownload sets timeouts on the client and fetches
 * an image by URL. debugPrintToFile appends lines to a file in app storage.
 */
package jp.quatenex.SJLGBUBBLE.http;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.cache.FileCacheHelper;
import jp.quatenex.SJLGBUBBLE.http.exception.NetworkDisableException;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.utils.CommonHttpClient;
import jp.quatenex.SJLGBUBBLE.utils.FileUtils;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs HTTP requests synchronously on the calling thread; IO failures are reported as NetworkDisableException.
 */
public class HttpLoadExecutor {

    /**
     * Accept-Language Header 세팅
     * 
     * @param request
     */
    public void setAcceptLanguageHeader(HttpRequestBase request) {
        String language = NationUtil.getCurrentLanguage();
        String location = Locale.getDefault().getCountry();
        StringBuilder sb = new StringBuilder();
        sb.append(language);
        // For example, language ja with country JP gives "ja-JP"; an empty country gives just
        // "ja".
        if (StringUtils.isNotEmpty(location)) {
            sb.append("-").append(location);
        }
        request.setHeader("Accept-Language", sb.toString());
    }

    /**
     * Http Request 실행
     * @param request request to execute
     * @param useCache store a normal response in the file cache
     * @return
     */
    public HttpResultModel execute(HttpRequestBase request, boolean useCache) throws Exception {
        CommonHttpClient client = HttpUtils.getCommonHttpClient();
        HttpResultModel result = null;
        HttpResponse response = null;
        try {
        	setAcceptLanguageHeader(request);
            response = client.request(request);
            result = new HttpResultModel();
            result.setResType(HttpConstants.HTTP_RES_TYPE.SERVER);
            // Every status, including error codes, produces a result here; only exceptions from
            // the client or later steps abort.
            result.setResCode(response.getStatusLine().getStatusCode());
            LogObjects.HTTP_LOG.debug("StatusCode : " + response.getStatusLine().getStatusCode());
            
            // file caching
            if (useCache && HttpUtils.isNormalResponse(result.getResCode())) {
                // The body is streamed into the cache under a key derived from the full URL and
                // read back from the stored file. In this path response holds the file text, and
                // responseToString is left unset.
                String key = FileCacheHelper.getCacheNameFromKey(request.getURI().toString());
                String filePath = LineBubbleApplication.getInstance().getCacheManager().putCache(key, response.getEntity().getContent());

                result.setResponse(FileUtils.toString(new File(filePath)));
            } else {
                // Gson parses into generic maps, lists, numbers or strings, and the raw text is
                // kept alongside. A response with no entity leaves both values unset.
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String responseStr = HttpUtils.entityToString(entity);
                    LogObjects.HTTP_LOG.debug("SERVER RESPONSE : " + responseStr);
                    Gson gson = new Gson();
                    result.setResponse(gson.fromJson(responseStr, Object.class));
                    result.setResponseToString(responseStr);
                }
            }

            // 서버에서 가져온 response header 를 lb_ac 값을 세팅
            result.setResHeaders(response.getAllHeaders());
            // The lb_ac value is pulled from the same headers stored just above.
            result.setLb_ac(LineBubbleCookie.getLineBubbleAccessCookie(response.getAllHeaders()));
            
            // Request 이후에는 Cookie Clear
            client.getCookieStore().clear();
            
            return result;
        } catch (IOException e) {
            // timeout
            LogObjects.HTTP_LOG.error(e);
            throw new NetworkDisableException(e);
        } catch (Exception e) {
            LogObjects.HTTP_LOG.error(e);
            // Non-IO exceptions, for example a Gson parse error, are logged and rethrown
            // unchanged.
            throw e;
        } finally {
            // Runs on the return path and both rethrow paths, so the response content is consumed
            // even when caching or parsing fails.
            SimpleHttpClient.consumeContent(response);
        }
    }


    /**
     * Bitmap download
     * @param request request to execute
     * @param timeout connection and socket timeout
     * @return
     */
    public HttpResultModel executeBitmapDownload(HttpRequestBase request, int timeout) throws Exception {
        CommonHttpClient client = HttpUtils.getCommonHttpClient();
        HttpResultModel result = null;
        try {
            setAcceptLanguageHeader(request);
            result = new HttpResultModel();
            result.setResType(HttpConstants.HTTP_RES_TYPE.SERVER);
            // The code is fixed at 200 before any download and is not read from a server response,
            // so a download that yields no bitmap without throwing still reports 200.
            result.setResCode(HttpStatus.SC_OK);

            // Timeouts go onto the client's own parameters, because getBitmap takes only the URL
            // string and not the request.
            HttpParams params = client.getHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);

            Bitmap downloadBitmap =  client.getBitmap(request.getURI().toString());
            // A null bitmap leaves response and downloadImage unset. Otherwise response is the
            // cache path for the URL's key from getFilePath, and this code does not check that the
            // file exists.
            if(downloadBitmap != null) {
                String key = FileCacheHelper.getCacheNameFromKey(request.getURI().toString());
                result.setResponse(LineBubbleApplication.getInstance().getCacheManager().getFilePath(key));
                result.setDownloadImage(downloadBitmap);
            }

            return result;
        } catch (IOException e) {
            // timeout
            LogObjects.HTTP_LOG.error(e);
            throw new NetworkDisableException(e);
        } catch (Exception e) {
            LogObjects.HTTP_LOG.error(e);
            throw e;
        }
    }

    /**
     * Appends msg to linebubble_debug.txt in the app's external files directory, creating the file
     * first if needed. Any failure only prints a stack trace.
     */
    public static void debugPrintToFile(final String msg) {
        try {
            File path = LineBubbleApplication.getContext().getExternalFilesDir(null);
            File file = new File(path, "linebubble_debug.txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            // The true flag opens the file for appending, so earlier lines are kept.
            PrintWriter pw = new PrintWriter(new FileOutputStream(file, true));
            pw.println(msg);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
