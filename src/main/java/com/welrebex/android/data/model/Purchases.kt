package com.welrebex.android.data.model

/**
 * Both fields default to null, so an empty object holds neither purchase.
 */
data class Purchases(
    val explorer: Purchase? = null,
    val pro: Purchase? = null
)
