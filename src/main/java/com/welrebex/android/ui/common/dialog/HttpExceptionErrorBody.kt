/*
 * Wraps one HttpError under the error field; @Keep guards it against shrinking.
 */
package com.welrebex.android.ui.common.dialog

import androidx.annotation.Keep

@Keep
data class HttpExceptionErrorBody(
    val error: HttpError
)
