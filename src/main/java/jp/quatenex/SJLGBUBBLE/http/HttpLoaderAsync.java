/*
 * Background task that runs HttpLoadExecutor.execute with the given useCache flag. A thrown
 * exception is kept in a field, and onPostExecute reports a non-null result as success and a null
 * one as failure with that exception.
 */
package jp.quatenex.SJLGBUBBLE.http;

import jp.quatenex.SJLGBUBBLE.http.listener.HttpListener;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Http Request Async! 
 */
public class HttpLoaderAsync extends AsyncTaskEx<Void, Void, HttpResultModel> {
    private HttpRequestBase request;
    private HttpListener listener;
    /**
     * This flag only makes the executor write a fresh normal response into the file cache;
     * HttpManager reads the cache before this task is created.
     */
    private boolean useCache;
    private Exception exception;
    
    public HttpLoaderAsync(HttpRequestBase request, HttpListener listener, boolean useCache) {
        this.request = request;
        this.listener = listener;
        this.useCache = useCache;
    }

    @Override
    protected HttpResultModel doInBackground(Void... params) {
        HttpLoadExecutor executor = new HttpLoadExecutor();

        HttpResultModel result = null;

        try {
            result = executor.execute(request, useCache);
        } catch (Exception e) {
            if (request != null) {
                LogObjects.HTTP_LOG.error(String.valueOf(request.getURI()) + " loading failed.");
            }
            LogObjects.HTTP_LOG.error(e);
            exception = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResultModel result) {
        // execute either returns a result or throws, so null means an exception was stored. Any
        // HTTP status, including errors, arrives here as success with its code in resCode.
        if (result != null) {
            listener.onHttpLoadSuccess(result);
        } else {
            listener.onHttpLoadFailure(exception);
        }
    }
}
