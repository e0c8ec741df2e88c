/*
 * Holds a purchased plan's id, its start and end as Instant values, and whether it renews.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import java.time.Instant

@Keep
data class UserPurchases(
        val planId: Long,
        val startAt: Instant,
        val endAt: Instant,
        val isRenewable: Boolean
)
