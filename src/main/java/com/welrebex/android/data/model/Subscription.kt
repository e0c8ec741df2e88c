/*
 * Holds one store subscription, with its creation, start and end times as Long values.
 */
package com.welrebex.android.data.model

data class Subscription(
        val hash: String,
        val storeId: String,
        val storeFamily: String,
        val createdAt: Long,
        val startAt: Long,
        val endAt: Long
)
