/*
 * Shows one web page in a WebView built in code, under a title bar with close and refresh buttons
 * and a progress spinner. The starting URL is picked from intent extras. A type substring selects
 * a notice, help, contact or promotion page and the build phase picks the release or beta address;
 * with no type, the given URL is loaded with the user's bid appended. During setup a temporary
 * crash handler logs the error and kills the process, and it is put back once the WebView exists.
 * The two client classes toggle the spinner and refresh button, and the page client runs the
 * notice script after each page loads.
 */
package jp.quatenex.SJLGBUBBLE.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.UserData;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.android.commons.lang.StringUtils;

public class WebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Default handler in place before onCreate, saved so it can be restored when setup ends or
     * fails.
     */
    private Thread.UncaughtExceptionHandler mPrevExceptionHandler;
    private WebView mWebView;
    private String mWebPageUrl;
    private String mInitTitle;
    private String mType;
    private String mLanguage;
    private ImageView mCloseBtn;
    private ImageView mRefreshBtn;
    private TextView mTitle;
    private ProgressBar mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Restores the previous handler first, then kills the process from the UI thread
                // rather than letting the failing thread go on.
                LogObjects.WEBVIEW_LOG.error(ex.getMessage(), ex);
                Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        });

        try {
            setContentView(R.layout.webview);
            init();
            initWebView();
            LinearLayout bg = (LinearLayout)findViewById(R.id.webview_bg);
            bg.addView(mWebView);
        } catch (Throwable t) {
            Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
            LogObjects.WEBVIEW_LOG.error(t.getMessage(), t);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Cookie syncing runs only while the screen is in the foreground; failures are logged
            // and ignored.
            CookieSyncManager.getInstance().startSync();
        } catch (Exception e) {
            LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            CookieSyncManager.getInstance().stopSync();
        } catch (Exception e) {
            LogObjects.WEBVIEW_LOG.error(e.getMessage(), e);
        }
    }

    private void init() {
        // 遷移先URL、Title、type取得
        mWebPageUrl = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_URL);
        mInitTitle = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_TITLE);
        mType = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_TYPE);
        mLanguage = getIntent().getStringExtra(WebViewConstants.EXTRA_KEY_LANGUAGE);

        // A missing URL or title is only logged; setup carries on, and the title view shows
        // whatever was passed.
        if (StringUtils.isEmpty(mWebPageUrl) || StringUtils.isEmpty(mInitTitle)) {
            LogObjects.WEBVIEW_LOG.error("Parameter error");
        }

        mCloseBtn = (ImageView)findViewById(R.id.navi_closed);
        mCloseBtn.setOnClickListener(this);
        mRefreshBtn = (ImageView)findViewById(R.id.navi_refresh);
        mRefreshBtn.setOnClickListener(this);
        mLoading = (ProgressBar)findViewById(R.id.loading_progress);
        mTitle = (TextView)findViewById(R.id.navi_title);
        mTitle.setText(mInitTitle);
    }

    private void initWebView() {
        mWebView = new WebView(this);

        // When the application judges the WebView corrupt, its cache is cleared, disk files
        // included; a failure there is logged as a warning and does not stop setup.
        if (LineBubbleApplication.webViewIsProbablyCorrupt(getApplicationContext())) {
            try {
                mWebView.clearCache(true);
            } catch (Throwable t) {
                LogObjects.CACHE_LOG.warn(t.getMessage(), t);
            }
        }

        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.requestFocusFromTouch();

        String webUrl = "";
        String callScript = "";
        // Types are matched by substring in this order, so a type containing both "notice" and
        // "help" takes the notice branch.
        if (StringUtils.isNotEmpty(mType)) {
            if (mType.indexOf(WebViewConstants.TYPE_NOTICE) > -1) {
                // 公告遷移
                String phase;
                // Alpha builds are treated as release here and in the branches below; every other
                // phase uses the beta parameter and addresses.
                if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.ALPHA) {
                    phase = "RELEASE"; // α版也使用Releaes用参数
                } else {
                    phase = "BETA"; // β版使用Beta用参数
                }
                String timeStamp = String.valueOf(System.currentTimeMillis());

                // Builds a javascript: URL that the page client runs after the page loads, for
                // example javascript:annoucementInstance.init('BETA','ko',123); the language is
                // quoted but the millisecond timestamp goes in as a bare number.
                callScript = new StringBuffer().append("javascript:").append("annoucementInstance.init('").append(phase).append("','").append(mLanguage).append("',").append(timeStamp).append(")").toString();

                if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.ALPHA) {
                    webUrl = WebViewConstants.NOTICE_RELEASE_URL;
                } else {
                    webUrl = WebViewConstants.NOTICE_BETA_URL;
                }
            } else if (mType.indexOf(WebViewConstants.TYPE_HELP) > -1) {
                // Help遷移
                if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.ALPHA) {
                    webUrl = WebViewConstants.HELP_RELEASE_URL;
                } else {
                    webUrl = WebViewConstants.HELP_BETA_URL;
                }
                // The help base URL ends with the lang parameter, so the language becomes its
                // value, e.g. ...&lang=ja.
                webUrl += mLanguage;
            } else if (mType.indexOf("contectUs") > -1) {
                // Contact us遷移 (mid、言語、アプリバージョンをURLに埋め込む)
                if (AppConfig.getPhase() == Phase.RELEASE || AppConfig.getPhase() == Phase.ALPHA) {
                    webUrl = WebViewConstants.CONTECTUS_RELEASE_URL;
                } else {
                    webUrl = WebViewConstants.CONTECTUS_BETA_URL;
                }
                String version = "";
                try {
                    // If the package lookup fails, the version stays empty and the URL is still
                    // built.
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    LogObjects.WEBVIEW_LOG.error(e);
                }
                // Fills the three placeholders in order: the URL extra as mid, then language, then
                // version.
                webUrl = String.format(webUrl, mWebPageUrl, mLanguage, version);
            } else if (mType.indexOf(WebViewConstants.TYPE_CHINA_PROMOTION) > -1) {
                // タイトル、背景の変更
                RelativeLayout naviTitle = (RelativeLayout)findViewById(R.id.navi_layout);
                // For the promotion page, the title bar colour and the title text are replaced by
                // fixed values, overriding the intent's title.
                naviTitle.setBackgroundColor(Color.rgb(0xa6, 0xb2, 0xc2));
                mTitle.setText(WebViewConstants.CHINA_PROMOTION_TITLE);
                // 中国市場用宣伝ページの場合
                webUrl = WebViewConstants.CHINA_PROMOTION_STATIC_URL;
            }
        } else {
            webUrl = mWebPageUrl;
            String bid = "";
            if (StringUtils.isNotBlank(UserData.bid)) {
                bid = UserData.bid;
            }
            // Picks the separator so the bid always forms a query parameter: page?x=1 becomes
            // page?x=1&bid=42 and page becomes page?bid=42. A blank bid still adds bid= with no
            // value.
            if (webUrl.contains("?")) {
                webUrl = webUrl + "&bid=" + bid;
            } else {
                webUrl = webUrl + "?bid=" + bid;
            }
            
        }

        System.out.println("URL : " + webUrl);
        mWebView.loadUrl(webUrl);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();

        // Pages are always fetched fresh; JavaScript must be on for the javascript: notice call to
        // run.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        WebViewNativeClient webViewClient = new WebViewNativeClient(WebViewActivity.this, mRefreshBtn, mLoading);
        // With an empty script the client runs nothing after a page loads; only the notice branch
        // sets one.
        webViewClient.setCallScript(callScript);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebViewChromeClient(WebViewActivity.this, mRefreshBtn, mLoading));
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Downloads are not handled in the WebView; the URL goes to whichever app handles
                // ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        // Webview作成後に、UncaughtExceptionHandlerを元に戻す
        Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_closed:
                if (mWebView != null) {
                    // Blanks the page before closing, as the back key also does.
                    mWebView.loadUrl("about:blank");
                }

                this.finish();
                break;
            case R.id.navi_refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroying and nulling the WebView makes the null checks in the click and back handlers
        // skip it if they run later.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

}
