/*
 * Generic list response carrying paging and search metadata beside its items.
 */
package com.welrebex.android.data.model

data class ListDataResultWithMeta<T> (
    val data: List<T>,
    val meta: ListDataResultMeta
)
