package com.teltarel.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DpPxUtils {

    /**
     * Converts dp to pixels for the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
