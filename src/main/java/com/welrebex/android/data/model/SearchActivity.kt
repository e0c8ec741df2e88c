/*
 * Pairs a search activity key with its document count.
 */
package com.welrebex.android.data.model

data class SearchActivity(
    val key: String,
    val docCount: Int,
)
