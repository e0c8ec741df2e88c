/*
 * Holds a report reason and an optional comment that defaults to empty text.
 */
package com.welrebex.android.data.model

data class Report(
    val reportedFor: String,
    val reportComment: String? = ""
)
