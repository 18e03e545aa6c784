/* Stand-in for the popup notice library (outside code, not available here): shows one popup notice, with a button opening its link when it has one. */
package jp.quatenex.common.android.popupnotice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupNoticeShowingActivity extends Activity {
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_CONTENT = "content";
	static final String EXTRA_URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = getIntent().getStringExtra(EXTRA_URL);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra(EXTRA_TITLE));
		title.setTextSize(20);
		root.addView(title);
		TextView content = new TextView(this);
		content.setText(getIntent().getStringExtra(EXTRA_CONTENT));
		root.addView(content);
		if (url != null && !url.isEmpty()) {
			Button open = new Button(this);
			open.setText("Open");
			open.setOnClickListener(v -> {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				finish();
			});
			root.addView(open);
		}
		Button close = new Button(this);
		close.setText(android.R.string.ok);
		close.setOnClickListener(v -> finish());
		root.addView(close);
		setContentView(root);
	}
}
