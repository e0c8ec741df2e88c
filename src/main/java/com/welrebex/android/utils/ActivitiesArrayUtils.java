package com.welrebex.android.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The activities a route can have: their texts and their ids (numbers as strings), at the same
 * positions, as the resource arrays given to init hold them.
 */
public class ActivitiesArrayUtils {

    private static String[] texts = new String[0];
    private static String[] ids = new String[0];

    public static void init(Context context, String[] activityTexts, String[] activityIds) {
        texts = activityTexts;
        ids = activityIds;
    }

    public static String[] getTextsArray() {
        return texts;
    }

    public static List<String> getTextsList() {
        return Arrays.asList(texts);
    }

    public static String[] getIdsArray() {
        return ids;
    }

    public static int[] getIntegerIdsList() {
        int[] integerIds = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            integerIds[i] = Integer.parseInt(ids[i]);
        }
        return integerIds;
    }

    /**
     * @return the text of the activity with this id, or null
     */
    public static String getTextFromId(String id) {
        int index = Arrays.asList(ids).indexOf(id);
        return index >= 0 ? texts[index] : null;
    }

    /**
     * @return the id of the activity with this text, or null
     */
    public static String getIdFromText(String text) {
        int index = Arrays.asList(texts).indexOf(text);
        return index >= 0 ? ids[index] : null;
    }
}
