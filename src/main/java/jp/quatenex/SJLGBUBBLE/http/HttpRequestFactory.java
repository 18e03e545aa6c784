/*
 * Static helpers that build Apache HttpClient GET, POST, PUT and DELETE requests. Every builder
 * passes through addHeaders, which adds the process-wide default headers first and the call's own
 * headers after them. setDefaultHeaders must therefore run before building any request that needs
 * the defaults.
 */
package jp.quatenex.SJLGBUBBLE.http;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Builds requests carrying the default headers set at start-up, then the given ones.
 */
public class HttpRequestFactory {
	/**
	 * Shared by every request built afterwards and stored without a copy, so later changes to the
	 * list reach later requests; null means no defaults.
	 */
	private static List<Header> defaultHeaders;

	public static void setDefaultHeaders(List<Header> headers) {
		defaultHeaders = headers;
	}

	/**
	 * params are appended to the URL as a UTF-8 query.
	 */
	public static HttpRequestBase createHttpGet(String url, List<Header> headers, List<NameValuePair> params) {
		// The query is added first, and the plain GET builder then adds the headers.
		return createHttpGet(getUrlWithParams(url, params), headers);
	}

	/**
	 * The URL a GET with these params goes to.
	 */
	public static String getUrlWithParams(String url, List<NameValuePair> params) {
		if (params != null && !params.isEmpty()) {
			url = url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		return url;
	}

	public static HttpRequestBase createHttpGet(String url, List<Header> headers) {
		return addHeaders(new HttpGet(url), headers);
	}

	public static HttpRequestBase createHttpGetSingleHeader(String url, Header header) {
		HttpRequestBase request = createHttpGet(url, null);
		// createHttpGet has already added the defaults, so this header comes after them.
		request.addHeader(header);
		return request;
	}

	public static HttpRequestBase createHttpPost(String url, List<Header> headers, HttpEntity entity) {
		HttpPost request = new HttpPost(url);
		request.setEntity(entity);
		return addHeaders(request, headers);
	}

	public static HttpRequestBase createHttpPut(String url, List<Header> headers, HttpEntity entity) {
		HttpPut request = new HttpPut(url);
		request.setEntity(entity);
		return addHeaders(request, headers);
	}

	public static HttpRequestBase createHttpDelete(String url, List<Header> headers) {
		return addHeaders(new HttpDelete(url), headers);
	}

	private static HttpRequestBase addHeaders(HttpRequestBase request, List<Header> headers) {
		if (defaultHeaders != null) {
			for (Header header : defaultHeaders) {
				// addHeader appends rather than replaces, so a header name found in both lists is
				// sent twice, with the default first.
				request.addHeader(header);
			}
		}
		if (headers != null) {
			for (Header header : headers) {
				request.addHeader(header);
			}
		}
		return request;
	}
}
