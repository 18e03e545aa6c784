package jp.quatenex.SJLGBUBBLE.utils;

import java.util.List;

import jp.quatenex.SJLGBUBBLE.http.HttpConstants;
import jp.quatenex.SJLGBUBBLE.http.LineBubbleCookie;
import jp.quatenex.android.commons.net.GzipHttpResponseHelper;
import jp.quatenex.android.commons.net.SimpleHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CommonHttpClient extends SimpleHttpClient {

    public CommonHttpClient(String userAgent) {
        super(userAgent, true, false);
    }

    /**
     * Extra headers are added to the request, then it is sent through request(req), which adds
     * the default Cookie header.
     */
    @Override
    public HttpResponse request(HttpUriRequest request, List<Header> additionalHeaderList) throws Exception {
        if (additionalHeaderList != null && !additionalHeaderList.isEmpty()) {
            for (int i = 0, size = additionalHeaderList.size(); i < size; i++) {
                request.addHeader(additionalHeaderList.get(i));
            }
        }
        return request(request);
    }

    @Override
    public HttpResponse request(HttpUriRequest req) throws Exception {
        addDefaultHeader(req);
        LogObjects.HTTP_LOG.debug(req.getURI());
        // client and useGzip come from SimpleHttpClient. When gzip is on, the response is passed
        // through GzipHttpResponseHelper before it is returned.
        HttpResponse res = client.execute(req);
        if (useGzip) {
            res = GzipHttpResponseHelper.checkAndSetGzipEntity(res);
        }
        return res;
    }

    private void addDefaultHeader(HttpUriRequest request) {
        // Read on every request, so cookie changes apply without rebuilding the client.
        request.addHeader("Cookie", LineBubbleCookie.getDefaultCookieStr());
    }

    @Override
    protected HttpParams customizeInitialHttpParams(HttpParams params) {
        ConnManagerParams.setMaxTotalConnections(params, HttpConstants.MAX_CONNECTION_SIZE);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(HttpConstants.MAX_CONNECTION_SIZE);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        /*
         * Sets the timeout in milliseconds used when retrieving a connection
         * from the ThreadSafeClientConnManager
         */
        ConnManagerParams.setTimeout(params, 10000);

        /*
         * Sets the default connection timeout for new connections. A value of 0
         * means no timeout, otherwise values must be positive.
         */
        HttpConnectionParams.setConnectionTimeout(params, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);

        /*
         * Sets the default socket timeout (SO_TIMEOUT) in milliseconds which is
         * the timeout for waiting for data. A timeout value of zero is
         * interpreted as an infinite timeout.
         */
        HttpConnectionParams.setSoTimeout(params, HttpConstants.DEFAULT_TIMEOUT);
        return params;
    }

}
