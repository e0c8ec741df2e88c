package com.welrebex.android.data.model

/**
 * Container class for requested data.
 *
 * @param <T> The wrapped data type.
 */
data class DataResult<T>(val data: T)
