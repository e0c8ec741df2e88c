package com.welrebex.android.data.model

/**
 * Wraps a possibly null value so that null itself can be carried as a result.
 */
data class NullableDataResult<T>(val data: T?)
