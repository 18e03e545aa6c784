/* Part of the engine host stand-in: a WebView that reports each page load to its WebViewClient
 * (page started, then finished) as a device's does; Robolectric's reports none. A javascript: URL
 * runs in the page: it loads nothing and leaves the page's URL as it was. */
package org.cocos2dx.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageLoadingWebView extends ShadowWebView {

	@Implementation
	@Override
	protected void loadUrl(String url) {
		if (!url.startsWith("javascript:")) {
			super.loadUrl(url);
			pageLoaded(url);
		}
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		pageLoaded(baseUrl);
	}

	@Implementation
	@Override
	protected void reload() {
		super.reload();
		pageLoaded(getLastLoadedUrl());
	}

	private void pageLoaded(final String url) {
		final WebView view = (WebView) realView;
		new Handler(Looper.getMainLooper()).post(() -> {
			WebViewClient client = getWebViewClient();
			if (client != null) {
				client.onPageStarted(view, url, null);
				client.onPageFinished(view, url);
			}
		});
	}
}
