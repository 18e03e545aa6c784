/*
 * Extends the notice-board activity with a navigation header that has a localized title, a close
 * button, a refresh button and a progress spinner. The custom WebView client toggles the spinner
 * and the refresh button as pages start and finish loading. It also captures the WebView that the
 * refresh button reloads. When the activity is destroyed, it tells the cocos2dx side that the web
 * view has closed.
 */
package jp.quatenex.SJLGBUBBLE.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.cocos2dx.AppToCocos2dx;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;

public class LANCustomBoardActivity extends NoticeBoardActivity implements View.OnClickListener {
    /**
     * The plain English pair is the fallback for any language that addHeader does not match; the
     * other pairs serve "ja", "ko", "th" and "zh-Hant" in that order.
     */
    private final String TITLE_NOTICE = "Notices";
    private final String TITLE_HELP = "Help";
    private final String TITLE_NOTICE_JA = "\u304A\u77E5\u3089\u305B";
    private final String TITLE_HELP_JA = "\u30D8\u30EB\u30D7";
    private final String TITLE_NOTICE_KO = "\uACF5\uC9C0\uC0AC\uD56D";
    private final String TITLE_HELP_KO = "\uB3C4\uC6C0\uB9D0";
    private final String TITLE_NOTICE_TH = "\u0E2A\u0E31\u0E07\u0E40\u0E01\u0E15\u0E40\u0E2B\u0E47\u0E19";
    private final String TITLE_HELP_TH = "\u0E0A\u0E48\u0E27\u0E22";
    private final String TITLE_NOTICE_ZH = "\u516c\u544a";
    private final String TITLE_HELP_ZH = "\u8aaa\u660e";
    /**
     * Assigned only in onPageStarted and null until then, so the refresh click depends on a page
     * having started loading.
     */
    private WebView mWebView;
    private ImageView mCloseBtn;
    private ImageView mRefreshBtn;
    private ProgressBar mLoading;

    public class CustomBoardWebViewClient extends NoticeBoardActivity.NoticeBoardWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebView = view;	// Saved for the refresh button
            // While a page loads, the refresh button is hidden and the spinner is shown;
            // onPageFinished reverses both when the url is non-null.
            mRefreshBtn.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
 
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // With a null url, the spinner stays visible and the refresh button stays hidden.
            if (url != null) {
                mRefreshBtn.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                LogObjects.TEST.debug("Custom WebView Finished Loading");
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        } 
        
        @Override
        public void onReceivedError(WebView view, int errCode, String desc, String url) {
            super.onReceivedError(view, errCode, desc, url);
        }
    }
        
    @Override
    public NoticeBoardWebViewClient createWebViewClient() {
        // Supplies the subclass so that the loading and refresh handling above takes the place of
        // the base client.
        return new CustomBoardWebViewClient();
    }
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so these lookups find the header views only if they are
        // already in the layout. A missing id returns null, and the setOnClickListener call then
        // throws.
        mCloseBtn = (ImageView)findViewById(R.id.navi_closed);
        mCloseBtn.setOnClickListener(this);
        mRefreshBtn = (ImageView)findViewById(R.id.navi_refresh);
        mRefreshBtn.setOnClickListener(this);
        mLoading = (ProgressBar)findViewById(R.id.loading_progress);
    }
    
	@Override
	public void addHeader(LinearLayout parentLayout) {
		// The title is picked by exact language code first and then by category. For example, "ko"
		// with "help" gives TITLE_HELP_KO, and "fr" with "faq" stays "NOTICE". Both the language
		// and the category must be non-null, because equals is called on them.
		String category = this.boardInfo.category;

		String strTitle = "NOTICE";
		String language = LineNoticeConfig.getLanguage();
		
		if (language.equals("ja")) {
			if (category.equals("notice")) {
				strTitle = TITLE_NOTICE_JA;
			}
			else if(category.equals("help")) {
				strTitle = TITLE_HELP_JA;
			}
		} else if (language.equals("ko")) {
			if (category.equals("notice")) {
				strTitle = TITLE_NOTICE_KO;
			}
			else if(category.equals("help")) {
				strTitle = TITLE_HELP_KO;
			}		
		} else if (language.equals("th")) {
			if (category.equals("notice")) {
				strTitle = TITLE_NOTICE_TH;
			}
			else if(category.equals("help")) {
				strTitle = TITLE_HELP_TH;
			}		
		} else if (language.equals("zh-Hant")) {
			if (category.equals("notice")) {
				strTitle = TITLE_NOTICE_ZH;
			}
			else if(category.equals("help")) {
				strTitle = TITLE_HELP_ZH;
			}
		} else {
			if (category.equals("notice")) {
				strTitle = TITLE_NOTICE;
			}
			else if(category.equals("help")) {
				strTitle = TITLE_HELP;
			}
		}

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );

		LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.webview_navigator, null); // 여기서는 getLayoutParams()가 안잡힘.
		parentLayout.addView(headerLayout, param); // 여기서는 다시 export할 수가 없으므로 param을 부모한테 설정해 주어야 한다.

		TextView tv = (TextView)headerLayout.findViewById(R.id.navi_title);
		// The title is set only if the inflated layout contains navi_title; otherwise the header
		// shows without it.
		if (tv != null) {
		tv.setText(strTitle);
		}
	}

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy so the cocos2dx side learns of the close while the activity
        // is still being torn down.
        AppToCocos2dx.response("LanWebViewClosed", "Noti from native : LanWebView has closed!");
        super.onDestroy();
    }
      
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
 
        // The two ids are distinct, so at most one branch runs per click.
        if ( viewId == R.id.navi_closed ) {
            finish();
        }
        
        if ( viewId == R.id.navi_refresh) {
            mWebView.reload();
        }
    }
}
