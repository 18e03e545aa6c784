/*
 * Two static conversions that scale an int by the display density relative to a fixed 1.5 base,
 * truncating the result toward zero.
 */
package jp.quatenex.SJLGBUBBLE.utils;

import android.content.Context;
import android.content.res.Resources;

import jp.quatenex.SJLGBUBBLE.LineBubbleApplication;

/**
 * 
 * 디바이스 픽셀과 DP 간의 변환
 * 
 */
public class DisplayUtil {
    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

    /**
     * Changes pixel to DP
     * @param pixel
     */
    public static int DPFromPixel(int pixel) {
        final Context c = LineBubbleApplication.getContext();
        final Resources r = c.getResources();

        final float scale = r.getDisplayMetrics().density;
        // With a density of 3.0, 30 becomes 30 / 1.5 * 3.0 = 60.
        int dp = (int) (((float)pixel) / DEFAULT_HDIP_DENSITY_SCALE * scale);
        return dp;
    }
    /**
     * Changes DP to pixel
     * @param dp
     */
    public static int PixelFromDP(int dp) {
        final Context c = LineBubbleApplication.getContext();
        final Resources r = c.getResources();

        final float scale = r.getDisplayMetrics().density;
        // This is the inverse of DPFromPixel: with a density of 3.0, 60 becomes 60 / 3.0 * 1.5 =
        // 30.
        int px = (int) (((float)dp) / scale * DEFAULT_HDIP_DENSITY_SCALE);
        return px;
    }
}
