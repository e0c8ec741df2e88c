/*
 * Lists every value a recording or route can show, pairing two string resources with a formatter
 * that turns a raw value and the user's SystemUnit into display text. Callers look entries up by
 * name through valueOfOrNull, take the five route values through valuesForRouteData, or take all
 * entries but ESTIMATED_DURATION. testingOnly is a flag the enum only stores.
 */
package com.welrebex.android.data.model

import android.content.Context
import app.resources.R
import functions.BinaryFunction

/**
 * A value a recording or a route shows: its title, its short title and how it is written in the
 * user's units. testingOnly values are offered only with the testing settings on.
 */
enum class RecordingData(
    val titleRes: Int,
    val titleShortRes: Int,
    val formatter: BinaryFunction<Any, SystemUnit, String>,
    val testingOnly: Boolean = false,
) {
    /**
     * The formatter is chosen by kind of value: durations, elevations, speeds and paces each share
     * one formatter, so changing one formatter changes every entry that uses it.
     */
    DURATION(R.string.recording_data_duration, R.string.recording_data_duration_short, DurationFormatter),
    ESTIMATED_DURATION(R.string.recording_data_estimated_duration, R.string.recording_data_estimated_duration_short, DurationFormatter),
    DISTANCE(R.string.recording_data_distance, R.string.recording_data_distance_short, DistanceFormatter),
    ELEVATION(R.string.recording_data_elevation, R.string.recording_data_elevation_short, ElevationFormatter),
    ELEVATION_MIN(R.string.recording_data_elevation_min, R.string.recording_data_elevation_min_short, ElevationFormatter),
    ELEVATION_MAX(R.string.recording_data_elevation_max, R.string.recording_data_elevation_max_short, ElevationFormatter),
    ELEVATION_GAIN(R.string.recording_data_elevation_gain, R.string.recording_data_elevation_gain_short, ElevationFormatter),
    ELEVATION_LOSS(R.string.recording_data_elevation_loss, R.string.recording_data_elevation_loss_short, ElevationFormatter),
    ASCENT(R.string.recording_data_ascent, R.string.recording_data_ascent_short, ElevationFormatter),
    DESCENT(R.string.recording_data_descent, R.string.recording_data_descent_short, ElevationFormatter),
    SPEED(R.string.recording_data_speed, R.string.recording_data_speed_short, SpeedFormatter),
    SPEED_MAX(R.string.recording_data_speed_max, R.string.recording_data_speed_max_short, SpeedFormatter),
    SPEED_AVERAGE(R.string.recording_data_speed_average, R.string.recording_data_speed_average_short, SpeedFormatter),
    PACE(R.string.recording_data_pace, R.string.recording_data_pace_short, PaceFormatter),
    PACE_MAX(R.string.recording_data_pace_max, R.string.recording_data_pace_max_short, PaceFormatter),
    PACE_AVERAGE(R.string.recording_data_pace_average, R.string.recording_data_pace_average_short, PaceFormatter),
    /**
     * From here to the end every entry is testingOnly and passes its title resource again as its
     * short title, so both read the same.
     */
    FIX(R.string.recording_data_fix, R.string.recording_data_fix, BlankToDashFormatter, true),
    SATELLITES(R.string.recording_data_satellites, R.string.recording_data_satellites, ToStringFormatter, true),
    /**
     * OneDecimalFormatter shows one fraction digit, e.g. 0.96 becomes "1.0" in a locale with a
     * dot.
     */
    HDOP(R.string.recording_data_hdop, R.string.recording_data_hdop, OneDecimalFormatter, true),
    VDOP(R.string.recording_data_vdop, R.string.recording_data_vdop, OneDecimalFormatter, true),
    ELEVATION_GPS_GEOIDAL(R.string.recording_data_elevation_gps_geoidal, R.string.recording_data_elevation_gps_geoidal, ElevationFormatter, true),
    ELEVATION_PROVIDER(R.string.recording_data_elevation_provider, R.string.recording_data_elevation_provider, AltitudeNameFormatter, true),
    ELEVATION_OFFSET(R.string.recording_data_elevation_offset, R.string.recording_data_elevation_offset, ElevationFormatter, true),
    HORIZONTAL_PRECISION(R.string.recording_data_horizontal_precision, R.string.recording_data_horizontal_precision, PassThroughFormatter, true),
    ELEVATION_PRECISION(R.string.recording_data_elevation_precision, R.string.recording_data_elevation_precision, PassThroughFormatter, true);

    /**
     * Resolves only the full title; titleShortRes is not read here.
     */
    fun getTitle(context: Context): String = context.getString(titleRes)

    companion object {
        // Matches the exact, case-sensitive enum name and returns null instead of throwing as
        // valueOf would, e.g. "DISTANCE" finds DISTANCE but "distance" gives null.
        fun valueOfOrNull(name: String): RecordingData? = entries.firstOrNull { it.name == name }

        /** The values a route has, in the order of BaseRouteListViewModel.RouteData. */
        fun valuesForRouteData(): List<RecordingData> = listOf(DURATION, DISTANCE, ASCENT, DESCENT, SPEED_AVERAGE)

        // Keeps declaration order and returns 24 of the 25 entries, testingOnly ones included.
        fun valuesButEstimatedDuration(): List<RecordingData> = entries.filter { it != ESTIMATED_DURATION }
    }
}
