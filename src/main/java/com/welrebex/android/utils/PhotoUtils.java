/*
 * Loads a photo file as a bitmap reduced to about 480 pixels high and encodes it as a Base64 JPEG
 * string.
 */
package com.welrebex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PhotoUtils {
    
    public static Bitmap getBitmapFromFile(File photo) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated. The second
        // pass decodes with a sample size of round(height/480), so 1920 px gives 4. BitmapFactory
        // rounds the size down to a power of two, so 1200 px gives 3 and decodes at half size.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bmOptions);

        int scaleFactor = 1;
        int photoH = bmOptions.outHeight;

        if (photoH > 480) {
            scaleFactor = Math.round(photoH / 480f);
        }

        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(photo.getPath(), bmOptions);
    }
    
    /**
     * Returns null when the file is missing, cannot be decoded, or encoding runs out of memory.
     * JPEG quality is 90, and NO_WRAP keeps the Base64 on one line.
     */
    public static String getBase64Media(File photo) {
        if (!photo.exists()) {
            return null;
        }

        Bitmap bm = getBitmapFromFile(photo);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        byte[] byteArrayImage = null;

        try {
            byteArrayImage = baos.toByteArray();
            return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
        return null;
    }
}
