/*
 * Shows a terms-of-use web page and returns the user's choice to the caller as the activity
 * result. The layout is inflated and wired in init() when the activity is created. The allow
 * button returns RESULT_OK. The cancel button and the back key both return RESULT_CANCELED. Each
 * result carries a copy of the launching intent, and every exit turns off the close animation.
 */
package jp.quatenex.SJLGBUBBLE.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;

public class TearmsOfUseActivity extends Activity implements View.OnClickListener{
	
	private Button mTearmsOfUseCancel;
	private Button mTearmsOfUseAllow;
	private WebView mTearmsOfUseWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If inflating the layout or wiring the views throws, the activity closes without setting
		// a result. mTearmsOfUseWebView then stays null, which onDestroy checks for.
		try
		{
		    setContentView(R.layout.tearms_of_use);
		    init();
		}
		catch (Exception e)
		{
		    finish();
		}
	}
	
	private void init(){
		mTearmsOfUseCancel     = (Button)     findViewById(R.id.tearmsOfUse_cancel);
		mTearmsOfUseCancel.setOnClickListener(this);
        
		mTearmsOfUseAllow      = (Button)     findViewById(R.id.tearmsOfUse_allow);
		mTearmsOfUseAllow.setOnClickListener(this);
		
		mTearmsOfUseWebView    = (WebView)    findViewById(R.id.tearms_of_use_webview);
		
		// The cache is cleared only when the application reports the WebView as probably corrupt.
		// A failure here is logged and ignored, so the page still loads.
		if (LineBubbleApplication.webViewIsProbablyCorrupt(this))
        {
            try
            {
                mTearmsOfUseWebView.clearCache(true);
            }
            catch (Throwable t)
            {
                LogObjects.CACHE_LOG.warn(t.getMessage(), t);
            }
        }

		mTearmsOfUseWebView.setHorizontalScrollBarEnabled(false);
		mTearmsOfUseWebView.setVerticalScrollBarEnabled(false);
        // With LOAD_NO_CACHE, the terms page is fetched from the network on every visit instead of
        // from a stored copy.
        mTearmsOfUseWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        mTearmsOfUseWebView.getSettings().setDomStorageEnabled(true);
        mTearmsOfUseWebView.getSettings().setJavaScriptEnabled(true);
        mTearmsOfUseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	view.loadUrl(url);
                return true;
            }
            
            @Override
            public void onReceivedSslError(WebView view,
            		SslErrorHandler handler, SslError error) {
            	// Cancelling the handler stops the load when the certificate check fails, so the
            	// page is not shown over a connection with an SSL error.
            	handler.cancel();
            }
        });
        
        String lang = NationUtil.getSupportedLanguage();
        
        // English is the default. A supported language of "ja", in any letter case, switches to
        // the Japanese page.
        String url = "https://portal.example/terms/hsp/en";
        
        if ("ja".equalsIgnoreCase(lang)){
        	url = "https://portal.example/terms/hsp/ja/";
        }
        
        mTearmsOfUseWebView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The WebView is destroyed here, so nothing may touch it after onDestroy. It is null when
	    // onCreate failed.
	    if (mTearmsOfUseWebView != null) {
	        mTearmsOfUseWebView.destroy();
	        mTearmsOfUseWebView = null;
	    }
	}
	
    @Override
    public void onBackPressed() {
        // The back key is handled the same way as the cancel button.
        setResult(Activity.RESULT_CANCELED, new Intent(getIntent()));
        finish();
        overridePendingTransition(0, 0);
    }
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id)
		{
		case R.id.tearmsOfUse_cancel:
            setResult(Activity.RESULT_CANCELED, new Intent(getIntent()));
            finish();
            overridePendingTransition(0, 0);
			break;
		case R.id.tearmsOfUse_allow:
			setResult(Activity.RESULT_OK, new Intent(getIntent()));
	          finish();
	          overridePendingTransition(0, 0);
			break;
		default :
			break;
		}
	}

}
