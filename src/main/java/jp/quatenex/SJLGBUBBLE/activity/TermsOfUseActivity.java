/*
 * Shows a terms-of-use page in a WebView built in code and closes with RESULT_OK when the allow
 * button is tapped. It closes with RESULT_CANCELED on cancel, on back, on a pause without a tap,
 * or on any throwable while the screen is built. onCreate installs a temporary default
 * uncaught-exception handler that ends the process, inflates the layout, wires the buttons in init
 * and builds the WebView in initWebView. initWebView restores the previous handler once the page
 * load has started. mUserActionDone links onClick to onPause, so leaving without choosing counts
 * as a cancel.
 */
package jp.quatenex.SJLGBUBBLE.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;

public class TermsOfUseActivity extends Activity implements View.OnClickListener {
    private Button mTearmsOfUseCancel;
    private Button mTearmsOfUseAllow;
    private WebView mTermsOfUseWebView;
    private Thread.UncaughtExceptionHandler mPrevExceptionHandler;
    /**
     * Set by onClick and cleared by onResume; onPause treats false as the user leaving without
     * choosing.
     */
    private boolean mUserActionDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Saved so that the temporary handler, the catch path and initWebView can all put the
            // original default handler back.
            mPrevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            // While the screen is being built, an uncaught exception on any thread reinstalls the
            // saved handler and ends the process with status 1 from the UI thread.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable tr) {
                    // restore previous handler
                    Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
                    LogObjects.WEBVIEW_LOG.error("uncaughtException in thread... run on ui thread. as cancel.");
                    TermsOfUseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(1);
                        }
                    });
                }
            });

            setContentView(R.layout.tearms_of_use);

            init();

            initWebView();

            // The WebView is created in code rather than inflated, so it is attached here; its
            // BELOW and ABOVE rules refer to the two layouts by id.
            RelativeLayout bg = (RelativeLayout) findViewById(R.id.webview_bg);

            bg.addView(mTermsOfUseWebView);
        } catch (Throwable e) {
            // Any throwable from setContentView, init or initWebView restores the original handler
            // and closes the screen as a cancel with no transition animation.
            Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
            LogObjects.WEBVIEW_LOG.error("Exception in oncreate... as cancel.");
            setResult(RESULT_CANCELED, new Intent(getIntent()));
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        // Reset on every return to the foreground, so a later pause without a tap cancels again.
        mUserActionDone = false;
        super.onResume();
    }

    private void init() {
        mTearmsOfUseCancel = (Button) findViewById(R.id.tearmsOfUse_cancel);
        mTearmsOfUseCancel.setOnClickListener(this);

        mTearmsOfUseAllow = (Button) findViewById(R.id.tearmsOfUse_allow);
        mTearmsOfUseAllow.setOnClickListener(this);
    }

    private void initWebView() {
        mTermsOfUseWebView = new WebView(this);
        // The cache is cleared only when the application reports the WebView as probably corrupt;
        // a failure there is logged and the page still loads.
        if (LineBubbleApplication.webViewIsProbablyCorrupt(getApplicationContext())) {
            try {
                mTermsOfUseWebView.clearCache(true);
            } catch (Throwable t) {
                LogObjects.CACHE_LOG.warn(t.getMessage(), t);
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tearmsOfUse_layout);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.tearmsOfUse_bottom_layout);
        mTermsOfUseWebView.setLayoutParams(layoutParams);
        mTermsOfUseWebView.setHorizontalScrollBarEnabled(false);
        mTermsOfUseWebView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = mTermsOfUseWebView.getSettings();
        // LOAD_NO_CACHE makes every load fetch the page instead of reusing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        mTermsOfUseWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        // Only "ja", in any letter case, selects the Japanese page; every other value, including
        // null, keeps the English one.
        String lang = NationUtil.getSupportedLanguage();
        String url = "https://terms.example/terms/hsp/en";
        if ("ja".equalsIgnoreCase(lang)) {
            url = "https://terms.example/terms/hsp/ja/";
        }
        mTermsOfUseWebView.loadUrl(url);
        // Restores the handler saved in onCreate, so later exceptions no longer end the process
        // through the temporary handler.
        Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy so nothing later touches a destroyed view.
        if (mTermsOfUseWebView != null) {
            mTermsOfUseWebView.destroy();
        }
        mTermsOfUseWebView = null;
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the cancel button; onPause also routes here.
        setResult(RESULT_CANCELED, new Intent(getIntent()));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        // A pause with no prior tap cancels and finishes. onClick sets the flag right after
        // finish, so the pause that follows a tap does not overwrite the result.
        if (!mUserActionDone) {
            onBackPressed();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tearmsOfUse_cancel:
            setResult(RESULT_CANCELED, new Intent(getIntent()));
            finish();
            overridePendingTransition(0, 0);
            break;
        case R.id.tearmsOfUse_allow:
            setResult(RESULT_OK, new Intent(getIntent()));
            finish();
            overridePendingTransition(0, 0);
            break;
        default:
            break;
        }
        // Set for any clicked view, even an unknown id, so the next onPause skips the cancel path.
        mUserActionDone = true;
    }
}
