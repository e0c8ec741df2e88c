/*
 * Wraps a User that may be null, so callers must handle the null case.
 */
package com.welrebex.android.data.model

data class UserResult(
        val user: User?
)
