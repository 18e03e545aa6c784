/*
 * Base BroadcastReceiver registered by PushController. Its final onReceive routes the two actions
 * in PushController's filter: the PushData extra goes to onReceivePush and the token goes to
 * onDeviceRegistered. Both are empty hooks for subclasses to override.
 */
package jp.quatenex.SJLGBUBBLE.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.SJLGBUBBLE.push.data.PushData;

public class PushReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();

		// Other actions are ignored. A missing extra reaches the hook as null.
		if (action.equals(PushController.INTENT_ACTION_PUSH_RECEIVE)) {

			PushData pushData = intent.getParcelableExtra(PushController.INTENT_PARAM_PUSH_DATA);
			onReceivePush(pushData);
        } else if (action.equals(PushController.INTENT_ACTION_DEVICE_REGISTERED)) {
            String pushToken = intent.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN);
            onDeviceRegistered(pushToken);
        }
	}
	
	public void onReceivePush(PushData pushData) {
		// no op.
	}

    public void onDeviceRegistered(String pushToken) {
        // no op.
    }
}
