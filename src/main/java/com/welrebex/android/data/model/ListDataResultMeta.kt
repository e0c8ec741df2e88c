/*
 * Paging details of a list response, plus optional search bounds and activities.
 */
package com.welrebex.android.data.model

/**
 * Unset search bounds default to 0 for ascent and Long.MAX_VALUE for length, and activities
 * default to null.
 */
data class ListDataResultMeta(
    val path: String,
    val currentPage: Int,
    val lastPage: Int,
    val perPage: Int,
    val from: Int,
    val to: Int,
    val total: Int,
    val searchMinAscent: Long = 0,
    val searchMaxAscent: Long = 0,
    val searchMinLength: Long = Long.MAX_VALUE,
    val searchMaxLength: Long = Long.MAX_VALUE,
    val searchActivities: List<SearchActivity>? = null
)
