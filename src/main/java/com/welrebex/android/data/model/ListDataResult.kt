/*
 * Generic list response that carries only its items, under data.
 */
package com.welrebex.android.data.model

data class ListDataResult<T> (
    val data: List<T>
)
