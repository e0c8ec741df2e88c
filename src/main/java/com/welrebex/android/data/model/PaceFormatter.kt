/*
 * Formats a numeric pace in the caller's unit system; anything that is not a Number shows a dash.
 */
package com.welrebex.android.data.model

import functions.BinaryFunction
import app.util.formatPace
import com.welrebex.android.ext.UnitPolicy

object PaceFormatter : BinaryFunction<Any, SystemUnit, String>{
    override fun invoke(data: Any, systemUnit: SystemUnit): String {
        return (data as? Number)?.toDouble()?.let { it.formatPace(systemUnit, UnitPolicy.VISIBLE_SMALL) } ?: "-"
    }
}
