/*
 * Carries one error report's details for support. @Keep stops code shrinkers from removing or
 * renaming it.
 */
package com.welrebex.android.ui.common.dialog

import androidx.annotation.Keep
import java.time.Instant

@Keep
data class SupportErrorJson(
    val hash: String?,
    val date: Instant,
    val device: String,
    val version: String,
    val from: String?,
    val origin: String,
    val httpStatusCode: Int?,
    val rawResponse: String?,
    val request: String?,
    val errorType: String?,
    val description: String?
)
