/*
 * Chooses push settings by the configured nation. NOKIA and CHINA get server type 16 and the NNI
 * service id; every other nation gets type 17 and the GCM project id.
 */
package jp.quatenex.SJLGBUBBLE.push;

import jp.quatenex.SJLGBUBBLE.conf.BubbleConfig;

public class OfflinePushConsts {

	private static final String GCM_PROJECT_ID			= "YOUR_GCM_PROJECT_ID";

    private static final String NNI_SERVICE_ID          = "YOUR_NNI_SERVICE_ID";

	private OfflinePushConsts() {}


    public static int getPushServerType() {
        if (BubbleConfig.BubbleNation.NOKIA == BubbleConfig.getBubbleNation()
                || BubbleConfig.BubbleNation.CHINA == BubbleConfig.getBubbleNation()) {
            return 16;
        } else {
            return 17;
        }
    }

    /**
     * Uses the same nation test as getPushServerType, so the service id and the server type stay
     * paired.
     */
    public static String getServiceId() {
        if (BubbleConfig.BubbleNation.NOKIA == BubbleConfig.getBubbleNation()
                || BubbleConfig.BubbleNation.CHINA == BubbleConfig.getBubbleNation()) {
            return NNI_SERVICE_ID;
        } else {
            return GCM_PROJECT_ID;
        }
    }
}
