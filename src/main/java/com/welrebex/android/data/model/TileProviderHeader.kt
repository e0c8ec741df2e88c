/*
 * Holds one key/value header pair for a tile provider.
 */
package com.welrebex.android.data.model

data class TileProviderHeader(val key: String, val value: String)
