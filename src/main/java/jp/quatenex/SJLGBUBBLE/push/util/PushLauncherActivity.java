/*
 * Activity opened from the push notification: it reads the PushData from its intent, clears the
 * app notification, starts LineBubble for any type other than NOTICE, then finishes without
 * showing UI.
 */
package jp.quatenex.SJLGBUBBLE.push.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.push.data.PushType;

public class PushLauncherActivity extends Activity {
    /**
     * Extra key shared by makeStartIntent and onCreate; both must use the same string.
     */
    private static final String INTENT_PARAM_PUSH_DATA = "jp.quatenex.lineplay.android.push.data";

    public static Intent makeStartIntent(Context context, PushData push) {

        Intent intent = new Intent(context, PushLauncherActivity.class);
        intent.putExtra(INTENT_PARAM_PUSH_DATA, push);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushData push = getIntent().getParcelableExtra(INTENT_PARAM_PUSH_DATA);

        // Cleared before the null check, so the notification goes away even when the intent
        // carries no PushData.
        SystemNotificationManager.removeNotification(this);

        if (push == null) {
            finish();
        } else {
            startActivityByPush(push);
            finish();
        }
    }

    private void startActivityByPush(PushData push) {
        if (push != null) {

            PushType type = push.getPushType();

            switch (type) {
                // NOTICE pushes open nothing; the activity only finishes.
                case NOTICE:

                    break;

                default:
                    Intent intent = new Intent(this, LineBubble.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing LineBubble to the front and
                    // removes activities above it instead of stacking a new instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }

}
