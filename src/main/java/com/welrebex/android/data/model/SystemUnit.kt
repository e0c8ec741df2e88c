package com.welrebex.android.data.model

import androidx.room.TypeConverter
import app.resources.R
import java.util.Locale

/**
 * The user's system of units; [nameRes] names it in the settings. The unit strings hold "{x}" where
 * UnitFormat puts the number; a distance below [smallDistanceLimit] small units (meters, yards) is
 * shown in small units.
 */
enum class SystemUnit(
    val nameRes: Int,
    val smallDistanceLimit: Double,
    val smallDistanceUnitRes: Int,
    val largeDistanceUnitRes: Int,
    val elevationUnitRes: Int,
    val paceUnitRes: Int,
    val speedUnitRes: Int,
) {
    METRIC(
        R.string.system_unit_metric, 1000.0, R.string.unit_meters, R.string.unit_kilometers,
        R.string.unit_meters, R.string.unit_pace_kilometer, R.string.unit_kilometers_per_hour,
    ),
    IMPERIAL(
        R.string.system_unit_imperial, 1760.0, R.string.unit_yards, R.string.unit_miles,
        R.string.unit_feet, R.string.unit_pace_mile, R.string.unit_miles_per_hour,
    );

    companion object {
        /** The unit of that name in any case, or the default unit when there is none. */
        fun valueOfOrDefault(name: String?): SystemUnit =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) }.getOrDefault()
    }

    /** Stores a unit in Room under its name. */
    class Converter {
        @TypeConverter
        fun toString(unit: SystemUnit?): String? = unit?.name

        @TypeConverter
        fun fromString(name: String?): SystemUnit? = name?.let { valueOfOrDefault(it) }
    }
}

/**
 * Null means unset, and it falls back to detectSystemUnit() on every call.
 */
fun SystemUnit?.getOrDefault(): SystemUnit = this ?: detectSystemUnit()

/**
 * Uses the default locale at call time: the US, Liberia and Myanmar get imperial units, and every
 * other country, or none, gets metric.
 */
fun detectSystemUnit(): SystemUnit {
    val country = Locale.getDefault().country
    return if (country == Locale.US.country || country == "LR" || country == "MM") {
        SystemUnit.IMPERIAL
    } else {
        SystemUnit.METRIC
    }
}
