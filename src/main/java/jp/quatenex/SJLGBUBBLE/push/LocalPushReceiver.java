/*
 * Receives the broadcast fired by the local push alarm and unpacks its PushData. When the content
 * is non-empty it passes the data to PushController.broadcastPushMessageToListeners; other actions
 * and missing or empty data are dropped.
 */
package jp.quatenex.SJLGBUBBLE.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.lang.StringUtils;

public class LocalPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {

        if (intent.getAction().equals(PushController.INTENT_ACTION_PUSH_RECEIVE_LOCAL)) {
            // Sets the class loader so the PushData Parcelable extra can be unmarshalled.
            intent.setExtrasClassLoader(PushData.class.getClassLoader());
            PushData pushData = intent.getParcelableExtra(PushController.INTENT_PARAM_PUSH_DATA);

            if (pushData != null && StringUtils.isNotEmpty(pushData.getContent())) {
                LogObjects.PUSH_LOG.info("pushData : " + pushData.toString());
                PushController.broadcastPushMessageToListeners(ctx, pushData);
            }
        }
    }
}
