/*
 * Registers the device with the push server, or unregisters it, through LineBubblePushManager,
 * always with the service id from OfflinePushConsts.
 */
package jp.quatenex.SJLGBUBBLE.push;

import android.content.Context;

import jp.quatenex.SJLGBUBBLE.UserData;
import jp.quatenex.SJLGBUBBLE.push.core.LineBubblePushManager;
import jp.quatenex.android.commons.lang.StringUtils;

public class OfflinePushManager {

	public static void register(Context ctx) {

		String bId = UserData.bid;
		// With an empty bid, register unregisters instead, so calling it after the user id is
		// cleared removes the device.
		if (!StringUtils.isEmpty(bId)) {
            LineBubblePushManager.registerToPushServer(ctx, OfflinePushConsts.getServiceId(), true);
		} else {
			LineBubblePushManager.unregisterFromPushServer(ctx, OfflinePushConsts.getServiceId());
		}
	}

	public static void unregister(Context ctx) {
		LineBubblePushManager.unregisterFromPushServer(ctx, OfflinePushConsts.getServiceId());
	}
}
