/* Stand-in for the commons library (outside code, not available here): a small wrapper over the Apache DefaultHttpClient. */
package jp.quatenex.android.commons.net;

import java.io.IOException;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class SimpleHttpClient {
	protected final DefaultHttpClient client;
	protected final boolean useGzip;

	/** With useGzip every request asks for gzip; followRedirects lets the client follow redirects. */
	public SimpleHttpClient(String userAgent, boolean useGzip, boolean followRedirects) {
		this.useGzip = useGzip;
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		HttpClientParams.setRedirecting(params, followRedirects);
		params = customizeInitialHttpParams(params);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
		if (useGzip) {
			client.addRequestInterceptor((request, context) -> {
				if (!request.containsHeader("Accept-Encoding")) request.addHeader("Accept-Encoding", "gzip");
			});
		}
	}

	/** Hook for subclasses to adjust the params before the client is built. */
	protected HttpParams customizeInitialHttpParams(HttpParams params) {
		return params;
	}

	public HttpResponse request(HttpUriRequest req) throws Exception {
		HttpResponse res = client.execute(req);
		return useGzip ? GzipHttpResponseHelper.checkAndSetGzipEntity(res) : res;
	}

	public HttpResponse request(HttpUriRequest req, List<Header> additionalHeaderList) throws Exception {
		if (additionalHeaderList != null) {
			for (Header header : additionalHeaderList) req.addHeader(header);
		}
		return request(req);
	}

	public CookieStore getCookieStore() {
		return client.getCookieStore();
	}

	public HttpParams getHttpParams() {
		return client.getParams();
	}

	/** GETs url through request(); the decoded image on a 2xx answer, else null. */
	public Bitmap getBitmap(String url) throws Exception {
		HttpResponse res = request(new HttpGet(url));
		try {
			int status = res.getStatusLine().getStatusCode();
			HttpEntity entity = res.getEntity();
			if (status / 100 != 2 || entity == null) return null;
			return BitmapFactory.decodeStream(entity.getContent());
		} finally {
			consumeContent(res);
		}
	}

	/** Releases the response's connection; null and read failures are ignored. */
	public static void consumeContent(HttpResponse response) {
		if (response == null || response.getEntity() == null) return;
		try {
			response.getEntity().consumeContent();
		} catch (IOException ignored) {
		}
	}
}
