package com.welrebex.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Sizes of the system bars, in pixels, for screens drawn behind them.
 */
public class StatusNavigationBars {

    /**
     * @return the padding that keeps content below the status bar
     */
    public static int getFitPaddingTop(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    /**
     * @return the padding that keeps content above the navigation bar
     */
    public static int getFitPaddingBottom(Context context) {
        return navigationSize(context);
    }

    public static int navigationSize(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /**
     * @return the height of the whole screen, bars included
     */
    public static int getFullscreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
