package com.welrebex.android.data.model

import util.formatElevationWithDefaults
import com.welrebex.android.ext.UnitPolicy

object ElevationFormatterD : Function2<Any, SystemUnit, String> {
    override fun invoke(data: Any, systemUnit: SystemUnit): String {
        // Non-numeric input shows "-"; Int or Long values widen to Double before unit-aware
        // formatting.
        return (data as? Number)?.toDouble()?.let { it.formatElevationWithDefaults(systemUnit, UnitPolicy.VISIBLE_SMALL) } ?: "-"
    }

}
