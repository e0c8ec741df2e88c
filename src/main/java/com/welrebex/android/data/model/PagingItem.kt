/*
 * Declares a single interface for items that expose an integer index.
 */
package com.welrebex.android.data.model

interface PagingItem {
    val index: Int
}
