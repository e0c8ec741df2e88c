/*
 * Holds a success flag, numeric code and optional message; @Keep guards against shrinking.
 */
package com.welrebex.android.ui.common.dialog

import androidx.annotation.Keep

@Keep
data class HttpError(
    val success: Boolean,
    val code: Int,
    val message: String?,
)
