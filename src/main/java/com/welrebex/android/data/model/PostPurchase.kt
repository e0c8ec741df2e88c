/*
 * Holds plan, receipt, order and target; target defaults to 1.
 */
package com.welrebex.android.data.model

data class PostPurchase(
    val plan: String,
    val receipt: String,
    val order: String,
    val target: Int = 1
)
