/*
 * Decides where each link tapped in the WebView goes and keeps the title bar in step with page
 * loads. On the promotion page every link leaves for an outside app. Elsewhere, custom app scheme
 * links are handed to the installed app, and other links load in place, with the bid added when
 * they stay on the current host. After each finished page it syncs cookies, swaps the spinner for
 * the refresh button and runs the stored script if one is set.
 */
package jp.quatenex.SJLGBUBBLE.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.quatenex.SJLGBUBBLE.UserData;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.line.android.sdk.auth.LineAuthManager;

public class WebViewNativeClient extends WebViewClient {
    private Context mContext;

    private View mRefreshBtn;
    private View mLoading;
    /**
     * A javascript: URL run after every finished page, not only the first; null or empty means
     * none.
     */
    private String mScript;

    public WebViewNativeClient(Context context, View refreshBtn, View loading) {
        mContext = context;
        mRefreshBtn = refreshBtn;
        mLoading = loading;
    }

    public void setCallScript(String script) {
        mScript = script;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checked against the page now shown, not the link target, so every link from the
        // promotion page goes out, including links back to the same site.
        if (WebViewConstants.CHINA_PROMOTION_STATIC_URL.equals(view.getUrl())) {
            // 中国市場用宣伝ページの場合
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                mContext.startActivity(i);
            } catch (ActivityNotFoundException e) {
                LogObjects.WEBVIEW_LOG.error("no app opens " + url, e);
            }
        } else {
            // Both schemes open outside the WebView; when the app is missing, the user sees a
            // short toast and nothing loads.
            if (StringUtils.isNotBlank(url) && (url.startsWith("line://") || url.startsWith("lineb://"))) {
                if (LineAuthManager.isLineInstalled(mContext)) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        mContext.startActivity(i);
                    } catch (Throwable t) {
                        LogObjects.WEBVIEW_LOG.error("cannot launch line may be not installed LINE.", t);
                    }
                } else {
                    Toast.makeText(mContext, "LINE not installed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                String bid = "";
                if (StringUtils.isNotBlank(UserData.bid)) {
                    bid = UserData.bid;
                }
                // The bid goes only to the host of the page shown, not to other sites.
                String host = Uri.parse(url).getHost();
                // Example: a link to page?x=1 on the same host becomes page?x=1&bid=42, while a
                // link to another host loads unchanged.
                if (host != null && view.getUrl() != null && host.equals(Uri.parse(view.getUrl()).getHost())) {
                    if (url.contains("?")) {
                        url = url + "&bid=" + bid;
                    } else {
                        url = url + "?bid=" + bid;
                    }
                }
                view.loadUrl(url);
            }
        }
        // Returning true tells the WebView that this method has handled the URL, so every in-place
        // load goes through view.loadUrl above.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mRefreshBtn.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            // Flushes cookies from memory to storage after each page; a failure is logged and the
            // page still completes.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
        }

        super.onPageFinished(view, url);
        mRefreshBtn.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        // mScript is never cleared, so it runs again after every later page finishes, such as
        // after a refresh.
        if (StringUtils.isNotEmpty(mScript)) {
            // annoucementInstance.init('PHASE','LANGUAGE',TIMESTAMP)
            view.loadUrl(mScript);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load whenever the certificate check fails, so no page with an SSL
        // error is shown.
        handler.cancel();
    }
}
