package com.welrebex.android.ui.common.adapter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Three tile provider kinds with no fields. getEntries returns them in declaration order from a
 * Kotlin EnumEntries list built once from values().
 */
public enum TileProviderType {
    TILE_PROVIDER,
    TILE_PROVIDER_LAYER,
    TILE_PROVIDER_LAYER_OVERLAYS;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
