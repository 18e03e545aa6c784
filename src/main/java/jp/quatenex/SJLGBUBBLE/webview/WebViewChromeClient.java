/*
 * Mirrors page load progress in the title bar: below 100 the spinner shows and the refresh button
 * hides, and at 100 the reverse. The page client makes the same switch on page start and finish.
 */
package jp.quatenex.SJLGBUBBLE.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {

    private View mRefreshBtn;
    private View mLoading;

    public WebViewChromeClient(Context context, View refreshBtn, View loading) {
        mRefreshBtn = refreshBtn;
        mLoading = loading;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100){
            mLoading.setVisibility(View.GONE);
            mRefreshBtn.setVisibility(View.VISIBLE);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mRefreshBtn.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

}
