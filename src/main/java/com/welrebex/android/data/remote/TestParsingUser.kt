/*
 * Holds one field named email, typed as Int, for parsing.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep

@Keep
data class TestParsingUser(
    val email: Int,
)
