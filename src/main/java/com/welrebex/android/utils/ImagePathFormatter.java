/*
 * Builds an image URL for the device screen. Paths not starting with "http" get the API base URL
 * prepended, and on request a density bucket name is inserted before the file extension.
 */
package com.welrebex.android.utils;

import android.content.Context;

public final class ImagePathFormatter {

    private ImagePathFormatter() {}

    /**
     * Inserts "_" and the bucket before the last dot, so "img/a.png" with "hdpi" becomes
     * "img/a_hdpi.png". A path without a dot is returned as-is.
     */
    private static String addDpiBucket(final String imagePath, final String dpiBucket) {
        final int lastIndex = imagePath.lastIndexOf(".");

        if (lastIndex < 0) {
            return imagePath;
        }

        return imagePath.substring(0, lastIndex) + "_" + dpiBucket + "." + imagePath.substring(lastIndex + 1);
    }

    public static String format(final Context context, final String imagePath, final boolean addBucket) {
        final String baseUrl = imagePath.indexOf("http") == 0 ? "" : Constants.getApiUrl(context);

        // A density up to 1.1 picks mdpi, up to 1.6 hdpi, and up to 2.1 xhdpi. Anything above
        // that, such as 3.0, picks xxhdpi.
        if (context.getResources().getDisplayMetrics().density <= 1.1f) {
            return baseUrl + (addBucket ? addDpiBucket(imagePath, "mdpi") : imagePath);
        } else if (context.getResources().getDisplayMetrics().density <= 1.6f) {
            return baseUrl + (addBucket ? addDpiBucket(imagePath, "hdpi") : imagePath);
        } else if (context.getResources().getDisplayMetrics().density <= 2.1f) {
            return baseUrl + (addBucket ? addDpiBucket(imagePath, "xhdpi") : imagePath);
        } else {
            return baseUrl + (addBucket ? addDpiBucket(imagePath, "xxhdpi") : imagePath);
        }
    }
}
