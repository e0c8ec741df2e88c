/*
 * Links a required planId to an optional Purchase that defaults to null, over a startAt to endAt
 * Instant span.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import com.welrebex.android.data.model.Purchase
import java.time.Instant

@Keep
data class UserPurchase(
    val planId: Long,
    val plan: Purchase? = null,
    val startAt: Instant,
    val endAt: Instant,
    val isRenewable: Boolean,
)
