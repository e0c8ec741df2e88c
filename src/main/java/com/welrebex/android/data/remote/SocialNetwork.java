/*
 * Lists the two social networks. Gson maps each constant through its @SerializedName, while getId
 * returns a separate string, so GOOGLE serializes as "google" but reports "google-id".
 */
package com.welrebex.android.data.remote;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SocialNetwork {
    @SerializedName("facebook")
    FACEBOOK("facebook"),
    @SerializedName("google")
    GOOGLE("google-id");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String id;

    SocialNetwork(String id) {
        this.id = id;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getId() {
        return this.id;
    }
}
