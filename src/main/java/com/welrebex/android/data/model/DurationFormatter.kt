/*
 * Formats numeric durations without using the unit system; non-numbers show a dash.
 */
package com.welrebex.android.data.model

import functions.BinaryFunction
import app.util.formatDuration

object DurationFormatter : BinaryFunction<Any, SystemUnit, String>{
    override fun invoke(data: Any, unit: SystemUnit): String {
        // toLong drops any fraction first.
        return (data as? Number)?.toLong()?.let { it.formatDuration() } ?: "-"
    }
}
