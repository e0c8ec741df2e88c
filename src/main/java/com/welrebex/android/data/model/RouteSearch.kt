/*
 * Holds one route search (text criteria, a map rectangle, start and end points with radii, and
 * range filters) and carries it between Android components as a Parcelable. The companion maps a
 * SystemUnit to slider limits, steps, defaults and tick labels. All of these are stored in meters,
 * and the imperial values fall on whole miles or feet. Any unit other than IMPERIAL, null
 * included, gets the metric values. The instance methods compare fields against those defaults to
 * count active filters, test whether there is anything to search for, overlay one search's filters
 * onto another and strip default or inconsistent values. writeToParcel and
 * Creator.createFromParcel must walk the fields in the same order with the same null flags, so
 * adding or moving a field needs matching edits in both.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import app.util.boundsOf
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds

/**
 * Every field is nullable except isLoop, which defaults to true. Null means the criterion is
 * unset, and a coordinate pair only counts when both halves are present.
 */
data class RouteSearch(
    val id: String? = null,
    val name: String? = null,
    val author: String? = null,
    val northWestLat: Double? = null,
    val northWestLng: Double? = null,
    val southEastLat: Double? = null,
    val southEastLng: Double? = null,
    val startLat: Double? = null,
    val startLng: Double? = null,
    val endLat: Double? = null,
    val endLng: Double? = null,
    val startRadius: Float? = null,
    val endRadius: Float? = null,
    val activities: Set<Long>? = null,
    val ascentMin: Float? = null,
    val ascentMax: Float? = null,
    val descentMin: Float? = null,
    val descentMax: Float? = null,
    val difficulty: String? = null,
    val lengthMin: Float? = null,
    val lengthMax: Float? = null,
    val isTestedByUser: Boolean? = null,
    val isLoop: Boolean = true,
    val sortBy: String? = null,
    val startName: String? = null,
    val endName: String? = null
) : Parcelable {

    /**
     * Rebuilds a RouteSearch by reading the parcel in exactly the order writeToParcel wrote it.
     * The arguments are positional and follow the property order of the class, so reordering
     * properties would shift every value read.
     */
    class Creator : Parcelable.Creator<RouteSearch> {
        override fun createFromParcel(parcel: Parcel): RouteSearch {
            // Each nullable number is preceded by an int flag. A flag of 0 means null and is
            // followed by no payload, so the next read starts the next field. isLoop has no flag
            // because it cannot be null.
            return RouteSearch(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else {
                    // Activities arrive as a count followed by that many longs. The LinkedHashSet
                    // is presized to the count and keeps the ids in parcel order.
                    val size = parcel.readInt()
                    val values = LinkedHashSet<Long>(size)
                    repeat(size) { values.add(parcel.readLong()) }
                    values
                },
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Required by the Parcelable.Creator contract for typed array creation; every slot starts
         * as null.
         */
        override fun newArray(size: Int): Array<RouteSearch?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteSearch> = Creator()

        // Radius (start + end): 1 km to 50 km
        private const val MIN_RADIUS_START_METRIC = 1000f
        private const val MAX_RADIUS_START_METRIC = 50000f
        /**
         * The default and step are also in meters: a metric radius slider starts at 5 km and moves
         * in 1 km steps between the limits above.
         */
        private const val DEFAULT_RADIUS_START_METRIC = 5000f
        private const val STEP_RADIUS_START_METRIC = 1000f
        private const val MIN_RADIUS_END_METRIC = 1000f
        private const val MAX_RADIUS_END_METRIC = 50000f
        private const val DEFAULT_RADIUS_END_METRIC = 5000f
        private const val STEP_RADIUS_END_METRIC = 1000f

        /**
         * The imperial limits are still meters, chosen as whole miles at 1609.344 m per mile, e.g.
         * 30 × 1609.344 = 48280.32.
         */
        private const val MIN_RADIUS_START_IMPERIAL: Float = 1609.344f  // 1 mile
        private const val MAX_RADIUS_START_IMPERIAL: Float = 48280.32f  // 30 miles
        private const val DEFAULT_RADIUS_START_IMPERIAL: Float = 8046.72f // 5 miles
        private const val STEP_RADIUS_START_IMPERIAL: Float = 1609.344f  // 1 mile
        private const val MIN_RADIUS_END_IMPERIAL: Float = 1609.344f
        private const val MAX_RADIUS_END_IMPERIAL: Float = 48280.32f
        private const val DEFAULT_RADIUS_END_IMPERIAL: Float = 8046.72f
        private const val STEP_RADIUS_END_IMPERIAL: Float = 1609.344f

        // Distance: 0 m to 205 km (range slider min/max)
        private const val MIN_DISTANCE_METRIC = 0f
        /**
         * 205000 is 41 steps of STEP_DISTANCE_METRIC, so the top of the slider lands on a step.
         */
        private const val MAX_DISTANCE_METRIC = 205000f
        // Default distance range (slider range)
        private const val DEFAULT_MIN_DISTANCE_METRIC = 0f
        /**
         * The default range spans the whole slider, so a distance filter counts as set only when
         * an end moves off an extreme (see countFilters and normalize).
         */
        private const val DEFAULT_MAX_DISTANCE_METRIC = 205000f

        private const val MIN_DISTANCE_IMPERIAL: Float = 0f
        /**
         * 201168 m is 125 × 1609.344, which is also 25 steps of the 5-mile STEP_DISTANCE_IMPERIAL.
         */
        private const val MAX_DISTANCE_IMPERIAL: Float = 201168f  // ~125 miles
        private const val DEFAULT_MIN_DISTANCE_IMPERIAL: Float = 0f
        private const val DEFAULT_MAX_DISTANCE_IMPERIAL: Float = 201168f

        // Ascent: 0 m to 4050 m (range slider min/max)
        private const val MIN_ASCENT_METRIC = 0f
        /**
         * 4050 is 81 steps of the 50 m STEP_ASCENT_METRIC.
         */
        private const val MAX_ASCENT_METRIC = 4050f
        // Default ascent range (slider range)
        private const val DEFAULT_MIN_ASCENT_METRIC = 0f
        private const val DEFAULT_MAX_ASCENT_METRIC = 4050f

        private const val MIN_ASCENT_IMPERIAL: Float = 0f
        /**
         * 3718.56 m is 12200 × 0.3048 m, or 61 steps of the 60.96 m STEP_ASCENT_IMPERIAL.
         */
        private const val MAX_ASCENT_IMPERIAL: Float = 3718.56f  // 12200 ft
        private const val DEFAULT_MIN_ASCENT_IMPERIAL: Float = 0f
        private const val DEFAULT_MAX_ASCENT_IMPERIAL: Float = 3718.56f

        // Step sizes
        private const val STEP_DISTANCE_METRIC = 5000f    // 5 km
        private const val STEP_DISTANCE_IMPERIAL: Float = 8046.72f  // 5 miles
        private const val STEP_ASCENT_METRIC = 50f        // 0.05 km
        private const val STEP_ASCENT_IMPERIAL: Float = 60.96f        // ~200 ft

        // --- SystemUnit-aware static accessors ---

        fun minRadiusStart(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MIN_RADIUS_START_IMPERIAL else MIN_RADIUS_START_METRIC

        /**
         * Like every accessor here, this compares only against IMPERIAL, so null and any other
         * SystemUnit value get the metric constant. The start and end radius accessors return
         * equal values for each unit.
         */
        fun maxRadiusStart(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MAX_RADIUS_START_IMPERIAL else MAX_RADIUS_START_METRIC

        fun stepRadiusStart(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) STEP_RADIUS_START_IMPERIAL else STEP_RADIUS_START_METRIC

        fun defaultRadiusStart(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) DEFAULT_RADIUS_START_IMPERIAL else DEFAULT_RADIUS_START_METRIC

        fun minRadiusEnd(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MIN_RADIUS_END_IMPERIAL else MIN_RADIUS_END_METRIC

        fun maxRadiusEnd(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MAX_RADIUS_END_IMPERIAL else MAX_RADIUS_END_METRIC

        fun stepRadiusEnd(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) STEP_RADIUS_END_IMPERIAL else STEP_RADIUS_END_METRIC

        fun defaultRadiusEnd(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) DEFAULT_RADIUS_END_IMPERIAL else DEFAULT_RADIUS_END_METRIC

        fun minDistance(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MIN_DISTANCE_IMPERIAL else MIN_DISTANCE_METRIC

        fun maxDistance(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MAX_DISTANCE_IMPERIAL else MAX_DISTANCE_METRIC

        fun stepDistance(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) STEP_DISTANCE_IMPERIAL else STEP_DISTANCE_METRIC

        /**
         * Builds a new two-element [min, max] array on each call, so callers can index or modify
         * it without touching the constants. distanceMinMax, countFilters and normalize read [0]
         * and [1] from it.
         */
        fun defaultDistance(unit: SystemUnit?): FloatArray =
            if (unit == SystemUnit.IMPERIAL)
                floatArrayOf(DEFAULT_MIN_DISTANCE_IMPERIAL, DEFAULT_MAX_DISTANCE_IMPERIAL)
            else
                floatArrayOf(DEFAULT_MIN_DISTANCE_METRIC, DEFAULT_MAX_DISTANCE_METRIC)

        fun minAscent(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MIN_ASCENT_IMPERIAL else MIN_ASCENT_METRIC

        fun maxAscent(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) MAX_ASCENT_IMPERIAL else MAX_ASCENT_METRIC

        fun stepAscent(unit: SystemUnit?): Float =
            if (unit == SystemUnit.IMPERIAL) STEP_ASCENT_IMPERIAL else STEP_ASCENT_METRIC

        /**
         * Same [min, max] shape as defaultDistance. normalize also uses this range as the default
         * for descent.
         */
        fun defaultAscent(unit: SystemUnit?): FloatArray =
            if (unit == SystemUnit.IMPERIAL)
                floatArrayOf(DEFAULT_MIN_ASCENT_IMPERIAL, DEFAULT_MAX_ASCENT_IMPERIAL)
            else
                floatArrayOf(DEFAULT_MIN_ASCENT_METRIC, DEFAULT_MAX_ASCENT_METRIC)

        // Labels for UI
        private val LABELS_RADIUS_START_METRIC = listOf(
            MIN_RADIUS_START_METRIC,
            MIN_RADIUS_START_METRIC * 10,
            MIN_RADIUS_START_METRIC * 20,
            MIN_RADIUS_START_METRIC * 30,
            MIN_RADIUS_START_METRIC * 40,
            MAX_RADIUS_START_METRIC
        )

        // 1, 5, 10, 15, 20, 25 and 30 miles
        private val LABELS_RADIUS_START_IMPERIAL: List<Float> = listOf(
            MIN_RADIUS_START_IMPERIAL,
            8046.72f,
            16093.44f,
            24140.16f,
            32186.88f,
            40233.6f,
            MAX_RADIUS_START_IMPERIAL
        )

        /**
         * Ticks at 1, 10, 20, 30, 40 and 50 km, derived from the minimum so that the first tick
         * equals the slider's lower bound.
         */
        private val LABELS_RADIUS_END_METRIC = listOf(
            MIN_RADIUS_END_METRIC,
            MIN_RADIUS_END_METRIC * 10,
            MIN_RADIUS_END_METRIC * 20,
            MIN_RADIUS_END_METRIC * 30,
            MIN_RADIUS_END_METRIC * 40, // ← 40_000
            MAX_RADIUS_END_METRIC
        )

        /**
         * The same 1 to 30 mile ticks as the imperial start-radius list, expressed in meters.
         */
        private val LABELS_RADIUS_END_IMPERIAL: List<Float> = listOf(
            MIN_RADIUS_END_IMPERIAL,
            8046.72f,
            16093.44f,
            24140.16f,
            32186.88f,
            40233.6f,
            MAX_RADIUS_END_IMPERIAL
        )

        /**
         * Ticks at 0, 50, 100 and 150 km plus the 205 km maximum, so the last gap is 55 km rather
         * than 50.
         */
        private val LABELS_DISTANCE_METRIC = listOf(
            MIN_DISTANCE_METRIC,
            MIN_DISTANCE_METRIC + 50000,
            MIN_DISTANCE_METRIC + 100000,
            MIN_DISTANCE_METRIC + 150000,
            MAX_DISTANCE_METRIC  // ~205km
        )

        // 0, 25, 50, 75, 100 and 125 miles
        private val LABELS_DISTANCE_IMPERIAL: List<Float> = listOf(
            MIN_DISTANCE_IMPERIAL,
            40233.6f,
            80467.2f,
            120700.8f,
            160934.4f,
            MAX_DISTANCE_IMPERIAL
        )

        /**
         * Ticks at 0, 1000, 2000 and 3000 m plus the 4050 m maximum.
         */
        private val LABELS_ASCENT_METRIC = listOf(
            MIN_ASCENT_METRIC,
            MIN_ASCENT_METRIC + 1000,
            MIN_ASCENT_METRIC + 2000,
            MIN_ASCENT_METRIC + 3000,
            MAX_ASCENT_METRIC
        )

        // 0, 4000, 8000 and 12200 ft
        private val LABELS_ASCENT_IMPERIAL: List<Float> = listOf(
            MIN_ASCENT_IMPERIAL,
            1219.2f,
            2438.4f,
            MAX_ASCENT_IMPERIAL
        )

        /**
         * Each label accessor returns the same read-only list instance on every call.
         */
        fun labelsRadiusStart(unit: SystemUnit?): List<Float> =
            if (unit == SystemUnit.IMPERIAL) LABELS_RADIUS_START_IMPERIAL else LABELS_RADIUS_START_METRIC

        fun labelsRadiusEnd(unit: SystemUnit?): List<Float> =
            if (unit == SystemUnit.IMPERIAL) LABELS_RADIUS_END_IMPERIAL else LABELS_RADIUS_END_METRIC

        fun labelsDistance(unit: SystemUnit?): List<Float> =
            if (unit == SystemUnit.IMPERIAL) LABELS_DISTANCE_IMPERIAL else LABELS_DISTANCE_METRIC

        fun labelsAscent(unit: SystemUnit?): List<Float> =
            if (unit == SystemUnit.IMPERIAL) LABELS_ASCENT_IMPERIAL else LABELS_ASCENT_METRIC
    }

    /**
     * Non-null only when all four corner coordinates are set. Otherwise it is null, which
     * isSearchable and normalize treat as having no area filter.
     */
    val bounds: CoordinateBounds?
        get() {
            return if (
                northWestLat != null &&
                northWestLng != null &&
                southEastLat != null &&
                southEastLng != null
            ) {
                // Point.fromLngLat takes longitude first, so each corner is passed as (lng, lat).
                val northWest = Point.fromLngLat(northWestLng, northWestLat)
                val southEast = Point.fromLngLat(southEastLng, southEastLat)
                val points = listOf(southEast, northWest)
                // The two corners are handed to boundsOf, which builds the CoordinateBounds; this
                // getter adds no ordering or range check of its own.
                points.boundsOf()
            } else {
                null
            }
        }

    /** The search's distance range as [min, max]; an unset end is the unit's default. */
    fun distanceMinMax(unit: SystemUnit?): FloatArray =
        floatArrayOf(lengthMin ?: defaultDistance(unit)[0], lengthMax ?: defaultDistance(unit)[1])

    /** The search's ascent range as [min, max]; an unset end is the unit's default. */
    fun ascentMinMax(unit: SystemUnit?): FloatArray =
        floatArrayOf(ascentMin ?: defaultAscent(unit)[0], ascentMax ?: defaultAscent(unit)[1])

    /**
     * Counts filter groups that differ from the unit's defaults. Each radius counts on its own,
     * and distance and ascent count once each even if both ends changed. tested-by-user counts
     * when true, and isLoop counts when false. Activities, descent, difficulty and sortBy never
     * add to the count. Example with metric units: startRadius 10000f, lengthMax 100000f and
     * isLoop false give 1 + 1 + 1 = 3.
     */
    fun countFilters(systemUnit: SystemUnit): Int {
        var result = 0
        // A null radius is treated as default and not counted. Comparison is exact float equality,
        // so 5000f adds nothing while 6000f adds 1.
        if (startRadius != null && startRadius != defaultRadiusStart(systemUnit)) {
            result += 1
        }
        if (endRadius != null && endRadius != defaultRadiusEnd(systemUnit)) {
            result += 1
        }
        // With metric units, lengthMin 0f and lengthMax 100000f differ from [0, 205000] only at
        // the max, and the group still adds just 1.
        if ((lengthMin != null && lengthMin != defaultDistance(systemUnit)[0]) ||
            (lengthMax != null && lengthMax != defaultDistance(systemUnit)[1])) {
            result += 1
        }
        if ((ascentMin != null && ascentMin != defaultAscent(systemUnit)[0]) ||
            (ascentMax != null && ascentMax != defaultAscent(systemUnit)[1])) {
            result += 1
        }
        // isTestedByUser is a nullable Boolean, so both null and false are skipped.
        if (isTestedByUser == true) {
            result += 1
        }
        // isLoop defaults to true, so only a point-to-point route counts as a filter.
        if (isLoop == false) {
            result += 1
        }
        return result
    }

    /**
     * Kotlin binds && tighter than ||, so this is true for any of: a complete start point, a
     * complete end point, a non-null name or author, or full bounds. Range filters alone never
     * make a search searchable. A blank but non-null name passes here, while normalize turns it
     * into null.
     */
    fun isSearchable(): Boolean {
        return startLat != null && startLng != null ||
                endLat != null && endLng != null ||
                name != null || author != null || bounds != null
    }

    /**
     * Returns a copy that keeps this search's id, text, coordinates, bounds, sortBy and place
     * names, but takes every filter field from filters. Nulls are taken too, so an unset filter in
     * the argument clears the one here. Descent and difficulty are not taken from filters.
     * activities is copied into a new mutable set instead of sharing the argument's set.
     */
    fun mergeFilters(filters: RouteSearch): RouteSearch {
        return this.copy(
            startRadius = filters.startRadius,
            endRadius = filters.endRadius,
            activities = filters.activities?.toMutableSet(),
            ascentMin = filters.ascentMin,
            ascentMax = filters.ascentMax,
            lengthMin = filters.lengthMin,
            lengthMax = filters.lengthMax,
            isTestedByUser = filters.isTestedByUser,
            isLoop = filters.isLoop
        )
    }

    /**
     * Returns a copy with defaults and stray values stripped. A blank name or author becomes null,
     * end coordinates are dropped for loop routes, corners survive only when all four form a
     * bounds, and startName and endName are always cleared. Range values equal to the unit's
     * defaults become null. With metric units, for example, lengthMax 205000f turns into null
     * while 100000f stays.
     */
    fun normalize(preferenceUnit: SystemUnit): RouteSearch {
        // A radius is filled with the unit's default start radius when its matching latitude is
        // set, and nulled otherwise; the start and end defaults are equal for both units. Descent
        // is compared against the ascent defaults. Empty activities become null, and a null
        // isTestedByUser becomes false. Every check reads this instance's original fields, not
        // values already changed in the copy.
        return this.copy(
            name = if (name.isNullOrBlank()) null else name,
            author = if (author.isNullOrBlank()) null else author,
            endLat = if (endLat != null && !isLoop) endLat else null,
            endLng = if (endLng != null && !isLoop) endLng else null,
            northWestLat = if (bounds != null) northWestLat else null,
            northWestLng = if (bounds != null) northWestLng else null,
            southEastLat = if (bounds != null) southEastLat else null,
            southEastLng = if (bounds != null) southEastLng else null,
            startRadius = (startRadius ?: defaultRadiusStart(preferenceUnit)).takeIf { startLat != null },
            endRadius = (endRadius ?: defaultRadiusStart(preferenceUnit)).takeIf { endLat != null },
            activities = (activities?.takeIf { it.isNotEmpty() }),
            ascentMin = (ascentMin?.takeIf { it != defaultAscent(preferenceUnit)[0] }),
            ascentMax = (ascentMax?.takeIf { it != defaultAscent(preferenceUnit)[1] }),
            descentMin = (descentMin?.takeIf { it != defaultAscent(preferenceUnit)[0] }),
            descentMax = (descentMax?.takeIf { it != defaultAscent(preferenceUnit)[1] }),
            lengthMin = (lengthMin?.takeIf { it != defaultDistance(preferenceUnit)[0] }),
            lengthMax = (lengthMax?.takeIf { it != defaultDistance(preferenceUnit)[1] }),
            isTestedByUser = isTestedByUser ?: false,
            isLoop = isLoop,
            startName = null,
            endName = null
        )
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    override fun describeContents(): Int = 0

    /**
     * The field order and flag layout here define the parcel format that Creator reads back, so
     * the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.name)
        out.writeString(this.author)
        // Each nullable number is written as an int flag: 1 followed by the value, or 0 alone,
        // matching the reader's readInt() == 0 test.
        if (this.northWestLat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.northWestLat)
        }
        if (this.northWestLng == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.northWestLng)
        }
        if (this.southEastLat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.southEastLat)
        }
        if (this.southEastLng == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.southEastLng)
        }
        if (this.startLat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.startLat)
        }
        if (this.startLng == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.startLng)
        }
        if (this.endLat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.endLat)
        }
        if (this.endLng == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.endLng)
        }
        if (this.startRadius == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.startRadius)
        }
        if (this.endRadius == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.endRadius)
        }
        // Activities go out as the flag, then the size, then each id as a long in the set's
        // iteration order.
        if (this.activities == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.activities.size)
            this.activities.forEach {
                out.writeLong(it)
            }
        }
        if (this.ascentMin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.ascentMin)
        }
        if (this.ascentMax == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.ascentMax)
        }
        if (this.descentMin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.descentMin)
        }
        if (this.descentMax == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.descentMax)
        }
        // Strings such as difficulty go through writeString, which accepts null, so they need no
        // flag.
        out.writeString(this.difficulty)
        if (this.lengthMin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.lengthMin)
        }
        if (this.lengthMax == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(this.lengthMax)
        }
        // A nullable Boolean needs two ints: the presence flag, then 1 or 0 for the value.
        if (this.isTestedByUser == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.isTestedByUser) { 1 } else { 0 })
        }
        // isLoop is non-null, so it is written as a single int with no presence flag.
        out.writeInt(if (this.isLoop) { 1 } else { 0 })
        out.writeString(this.sortBy)
        out.writeString(this.startName)
        out.writeString(this.endName)
    }

}
