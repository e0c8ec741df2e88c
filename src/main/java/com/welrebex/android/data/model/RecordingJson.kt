/*
 * Pairs a recording's serialized JSON text with a numeric id that defaults to 0.
 */
package com.welrebex.android.data.model

data class RecordingJson(
    val id: Long = 0,
    val json: String
)
