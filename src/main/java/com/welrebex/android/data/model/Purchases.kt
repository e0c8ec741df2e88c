package com.welrebex.android.data.model

/**
 * Every field defaults to null, so an empty object holds no purchase.
 */
data class Purchases(
    val explorer: Purchase? = null,
    val pro: Purchase? = null,
    val maps: List<Purchase>? = null
)
