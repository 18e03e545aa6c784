/*
 * Screens out repeated pushes by remembering recent message ids in a BoundedCacheMap created with
 * capacity 10; online and offline checks share the same cache.
 */
package jp.quatenex.SJLGBUBBLE.push.util;

import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.utils.BoundedCacheMap;
import jp.quatenex.android.commons.lang.StringUtils;

public class PushFilter {
    private static int CACHED_MAX_MESSAGE_COUNT = 10;
    private static BoundedCacheMap<String, String> sPushIdSet = new BoundedCacheMap<String, String>(CACHED_MAX_MESSAGE_COUNT);
    

    public static boolean isAvailableOnlinePush(PushData data) {
        return !isDuplicatedPush(data);
    }

    public static boolean isAvailableOfflinePush(PushData data) {
        return !isDuplicatedPush(data);
    }

    /**
     * Records the id on every call, so the first push with id "a" returns false and a second with
     * "a" returns true; blank ids never count as duplicates.
     */
    private static boolean isDuplicatedPush(PushData data) {
        
        String id = data.getMsgid();
        
        String existId = sPushIdSet.get(id);
        sPushIdSet.put(id, id);
        
        return !StringUtils.isBlank(id) && existId != null;
    }

}
