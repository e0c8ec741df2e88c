package com.welrebex.android.utils;

import android.content.Context;

import com.welrebex.android.WelreBexApplication;

/**
 * Defaults of the older generation's settings and the address of the API.
 */
public class Constants {

    /**
     * Milliseconds between recorded positions: 1 s, the value the current settings migrate an
     * absent "pref_record_interval" to.
     */
    public static final int DEFAULT_RECORD_INTERVAL = 1000;

    /**
     * Minutes between live-tracking uploads, the default the current settings migrate from.
     */
    public static final int DEFAULT_LIVE_INTERVAL = 10;

    /**
     * Metres away from a followed route that trigger the off-route alert: the threshold setting's
     * default.
     */
    public static final int DEFAULT_ALERT_THRESHOLD = 50;

    /**
     * Route line width range and default, in pixels.
     */
    public static final int MIN_ROUTE_THICKNESS = 2;
    public static final int MAX_ROUTE_THICKNESS = 10;
    public static final int DEFAULT_ROUTE_THICKNESS = 6;

    /**
     * Highest zoom level whose tiles are downloaded for offline use, the current config's default.
     */
    public static final int MAX_DOWNLOAD_ZOOM = 16;

    /**
     * The store's public key for checking purchases: none is shipped, so no purchase passes.
     */
    public static final String LICENSE_KEY = "";

    /**
     * The base URL of the server chosen in the app's server setting.
     */
    public static String getApiUrl(Context context) {
        return ((WelreBexApplication) context.getApplicationContext()).getSharedPreferencesHelper()
                .findSelectedServer().getUrl();
    }
}
