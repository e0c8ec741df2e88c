package com.welrebex.android.utils;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Fonts loaded from files, each loaded once. Loading a missing or bad file throws.
 */
public class FontCache {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static Typeface getTypeFace(File file) {
        Typeface typeface = fonts.get(file.getPath());
        if (typeface == null) {
            typeface = Typeface.createFromFile(file);
            fonts.put(file.getPath(), typeface);
        }
        return typeface;
    }
}
