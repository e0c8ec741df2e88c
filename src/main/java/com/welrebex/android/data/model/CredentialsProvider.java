package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CredentialsProvider {
    /**
     * WELREBEX is -1 and FACEBOOK is 0, and getId() exposes these ids, not the ordinals.
     */
    WELREBEX(-1),
    FACEBOOK(0);

    private static final EnumEntries<CredentialsProvider> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int id;

    CredentialsProvider(int id) {
        this.id = id;
    }

    public static EnumEntries<CredentialsProvider> getEntries() {
        return ENTRIES;
    }

    public final int getId() {
        return id;
    }
}
