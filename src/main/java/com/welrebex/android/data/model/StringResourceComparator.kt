/*
 * Orders string resource IDs by the text each resolves to in the given Context, not by ID value.
 */
package com.welrebex.android.data.model

import android.content.Context

internal class StringResourceComparator(
    private val context: Context,
) : Comparator<Int> {
    override fun compare(o1: Int, o2: Int): Int {
        return context.getString(o1).compareTo(context.getString(o2))
    }
}
