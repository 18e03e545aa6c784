package jp.quatenex.SJLGBUBBLE.push.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.push.util.PushLauncherActivity;

/**
 * Shows a push that arrived while the game was not in front, in the dialog_push layout.
 * Ok opens the game through PushLauncherActivity, close only finishes.
 */
public class OfflinePushShowingActivity extends Activity {
	protected static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.SJLGBUBBLE.push.view.data";

	public static Intent makeStartIntent(Context context, PushData push) {
		return makeStartIntent(context, push, OfflinePushShowingActivity.class);
	}

	protected static Intent makeStartIntent(Context context, PushData push, Class<? extends Activity> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(INTENT_PARAM_PUSH_DATA, push);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_push);
		showPush();
	}

	// PushController starts this screen SINGLE_TOP, so a later push arrives here.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showPush();
	}

	private void showPush() {
		final PushData push = getIntent().getParcelableExtra(INTENT_PARAM_PUSH_DATA);
		if (push == null) {
			finish();
			return;
		}
		// The title stays the layout's push_dialog_title: a push carries no title of its own.
		((TextView) findViewById(R.id.push_dlg_content)).setText(push.getContent());

		findViewById(R.id.push_dlg_button_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.push_dlg_button_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(PushLauncherActivity.makeStartIntent(OfflinePushShowingActivity.this, push));
				finish();
			}
		});
	}
}
