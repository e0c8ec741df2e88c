/*
 * Holds one uniqueness flag for an email, and @Keep stops code shrinking from renaming it.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep

@Keep
data class EmailUnique(
        val isUnique: Boolean
)
