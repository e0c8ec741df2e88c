/*
 * Formats numeric distances in the caller's unit system and shows a dash for any input that is not
 * a Number.
 */
package com.welrebex.android.data.model

import app.util.formatDistance
import com.welrebex.android.ext.UnitPolicy

object DistanceFormatter : Function2<Any, SystemUnit, String> {
    override fun invoke(data: Any, systemUnit: SystemUnit): String {
        // Any Number type is accepted because it is widened to Double first.
        return (data as? Number)?.toDouble()?.let { it.formatDistance(systemUnit, UnitPolicy.VISIBLE_SMALL) } ?: "-"
    }

}
