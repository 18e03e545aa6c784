/* Stand-in for the notice library (outside code, not available here): the board screen, a header over a WebView listing a category's documents or showing one. */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.board.model.DocumentContent;

public class NoticeBoardActivity extends Activity {
	private static final String DOC_LINK = "doc:";
	protected BoardInfo boardInfo;
	private WebView webView;

	/** Opens the document links of the list in place. */
	public class NoticeBoardWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith(DOC_LINK)) return false;
			showDocument(url.substring(DOC_LINK.length()));
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boardInfo = new BoardInfo();
		boardInfo.category = getIntent().getStringExtra("category");
		boardInfo.headerTitle = getIntent().getStringExtra("headerTitle");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		addHeader(root);
		webView = new WebView(this);
		webView.setWebViewClient(createWebViewClient());
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		String documentId = getIntent().getStringExtra("documentId");
		if (documentId != null) {
			showDocument(documentId);
			return;
		}
		LineNotice.getBoardList(boardInfo.category, 0L, (success, result) -> {
			if (!success) {
				show(String.valueOf(result.getError()));
				return;
			}
			StringBuilder html = new StringBuilder();
			for (DocumentContent d : result.getData().documents) {
				html.append("<p><a href=\"").append(DOC_LINK).append(d.documentId).append("\">")
						.append(d.isNew ? "[NEW] " : "").append(d.title).append("</a> ")
						.append(DateFormat.getDateInstance().format(new Date(d.date))).append("</p>");
			}
			show(html.toString());
		});
	}

	public void addHeader(LinearLayout parentLayout) {
		TextView title = new TextView(this);
		title.setText(boardInfo.headerTitle);
		parentLayout.addView(title);
	}

	public NoticeBoardWebViewClient createWebViewClient() {
		return new NoticeBoardWebViewClient();
	}

	private void showDocument(String documentId) {
		LineNotice.getBoardContent(boardInfo.category, documentId, (success, result) -> show(success
				? "<h3>" + result.getData().title + "</h3>" + result.getData().body : String.valueOf(result.getError())));
	}

	private void show(String html) {
		webView.loadDataWithBaseURL("about:blank", "<html><body>" + html + "</body></html>", "text/html", "utf-8", null);
	}
}
