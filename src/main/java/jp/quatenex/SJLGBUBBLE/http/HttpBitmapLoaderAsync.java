/*
 * Background task that wraps HttpLoadExecutor.executeBitmapDownload. doInBackground runs the
 * download and keeps any thrown exception in a field. onPostExecute then calls onHttpLoadSuccess
 * for a non-null result and onHttpLoadFailure with the stored exception otherwise.
 */
package jp.quatenex.SJLGBUBBLE.http;

import jp.quatenex.SJLGBUBBLE.http.listener.HttpListener;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpBitmapLoaderAsync extends AsyncTaskEx<Void, Void, HttpResultModel> {
    private HttpRequestBase request;
    private HttpListener listener;
    /**
     * Set only when the download throws; it is what onPostExecute passes to onHttpLoadFailure.
     */
    private Exception exception;
    private int timeout;

    public HttpBitmapLoaderAsync(HttpRequestBase request, int timeout, HttpListener listener) {
        this.request = request;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    protected HttpResultModel doInBackground(Void... params) {
        HttpLoadExecutor executor = new HttpLoadExecutor();

        HttpResultModel result = null;

        try {
            result = executor.executeBitmapDownload(request, timeout);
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
        // executeBitmapDownload returns a result even when no bitmap came back, so a missing image
        // still reports success; only a thrown exception leads to failure.
        if (result != null) {
            listener.onHttpLoadSuccess(result);
        } else {
            listener.onHttpLoadFailure(exception);
        }
    }

}
