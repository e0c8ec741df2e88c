/*
 * Holds one feedback entry on a route; index satisfies PagingItem.
 */
package com.welrebex.android.data.model

import java.time.Instant

data class RouteFeedback(
    val id: String,
    val author: Author,
    val comment: String,
    val rate: Float,
    val createdAt: Instant,
    override val index: Int
) : PagingItem
