/*
 * Reads tuning values and feature switches from the application's resources once, when the object
 * is first touched, so ContextProvider.applicationContext must be ready before any member is read.
 * Integers and booleans come straight from resource ids. Enum settings store an index into the
 * enum's entries and fall back to the last entry when the index is out of range. A few values are
 * fixed in code. createLocationRequest builds a request only from its arguments.
 * resolveRecordingInterval reads its resource anew on each call, choosing between a debug and a
 * release resource.
 */
package app.util

import androidx.core.location.LocationRequestCompat
import app.resources.R
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.model.LiveTrackingDataInterval
import com.welrebex.android.data.model.MapMyLocationOffset
import com.welrebex.android.data.model.RecordingDataInterval
import com.welrebex.android.data.model.RecordingDataSmallestDisplacement
import com.welrebex.android.data.model.RouteShapeMode

/**
 * Settings the app reads once from its resources, and its version.
 */
object AppConfig {

/**
 * Keeps only the text before the first hyphen and appends a fixed suffix; "2.0.5" has no hyphen,
 * so split returns it whole and the suffix follows it directly.
 */
internal val appVersion: String = "2.0.5".split("-")[0] + "b4259244"

internal val accuracyThresholdHigh: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.accuracy_threshold_high)

internal val accuracyThresholdLow: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.accuracy_threshold_low)

internal val minDistanceMeters: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.min_distance_meters)

internal val minSpeedAccuracy: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.min_speed_accuracy)

internal val locationUpdateFastest: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.location_update_fastest)

internal val locationUpdateSlow: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.location_update_slow)

internal val maxRouteHistory: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.max_route_history)

internal val sampleCount: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.sample_count)

internal val mapPaddingTop: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.map_padding_top)

internal val mapPaddingBottom: Int =
    ContextProvider.applicationContext.resources.getInteger(R.integer.map_padding_bottom)

/**
 * The resource holds an Int, so it is widened to Long here; liveTrackingIntervalMs below is
 * converted the same way.
 */
internal val liveTrackingTimeoutMs: Long =
    ContextProvider.applicationContext.resources.getInteger(R.integer.live_tracking_timeout)
        .toLong()

internal val liveTrackingIntervalMs: Long =
    ContextProvider.applicationContext.resources.getInteger(R.integer.live_tracking_interval)
        .toLong()

internal val mapStyleUrl: String = "mapbox://styles/example/STYLE_ID"

internal val showSplash: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.show_splash)

internal val showTutorial: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.show_tutorial)

internal val enableLiveTracking: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_live_tracking)

internal val enableOfflineMaps: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_offline_maps)

internal val enableRouteShare: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_route_share)

internal val enableSocialFeed: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_social_feed)

internal val enableDarkMode: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_dark_mode)

internal val enableHeartRate: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_heart_rate)

/**
 * The resource integer is an index into MapMyLocationOffset.entries: with three entries, 1 picks
 * the second, while -1 or 3 fail the range check and pick the last. smallestDisplacement,
 * liveTrackingInterval and routeShapeMode below follow the same rule.
 */
internal val defaultMapOffset: MapMyLocationOffset = MapMyLocationOffset.entries.let {
    ContextProvider.applicationContext.resources.getInteger(R.integer.default_map_offset)
        .let { value ->
            if (value >= 0 && value <= it.lastIndex) {
                it[value]
            } else {
                it.last()
            }
        }
}

internal val enableBarometer: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_barometer)

/**
 * These three defaults are set in code rather than read from resources, so resource overrides do
 * not affect them.
 */
internal val defaultLocationProvider: LocationProvider = LocationProvider.LOCATION

internal val defaultAltitudeProvider: AltitudeProvider = AltitudeProvider.BAROMETRIC

internal val locationFilter: LocationManager.LocationFilter = LocationManager.LocationFilter.KALMAN

internal val smallestDisplacement: RecordingDataSmallestDisplacement =
    RecordingDataSmallestDisplacement.entries.let {
        ContextProvider.applicationContext.resources.getInteger(R.integer.smallest_displacement)
            .let { idx -> if (idx >= 0 && idx <= it.lastIndex) it[idx] else it.last() }
    }

internal val enableAutoPause: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_auto_pause)

internal val enableVoiceFeedback: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_voice_feedback)

internal val enableAudioCues: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_audio_cues)

internal val enableCompass: Boolean =
    ContextProvider.applicationContext.resources.getBoolean(R.bool.enable_compass)

internal val liveTrackingInterval: LiveTrackingDataInterval = LiveTrackingDataInterval.entries.let {
    ContextProvider.applicationContext.resources.getInteger(R.integer.live_tracking_interval_id)
        .let { idx -> if (idx >= 0 && idx <= it.lastIndex) it[idx] else it.last() }
}

internal val routeShapeMode: RouteShapeMode = RouteShapeMode.entries.let {
    ContextProvider.applicationContext.resources.getInteger(R.integer.route_shape_mode)
        .let { idx -> if (idx >= 0 && idx <= it.lastIndex) it[idx] else it.last() }
}

/**
 * The type is inferred as Int from getInteger.
 */
internal val mapMaxZoom =
    ContextProvider.applicationContext.resources.getInteger(R.integer.map_max_zoom)

/**
 * The interval is used both as the requested interval and as the minimum interval, so updates are
 * not delivered faster than it; the distance is the minimum move between updates. The parameter
 * smallestDisplacement shadows the property of the same name, so a caller that omits it gets 2f,
 * not the configured value.
 */
fun createLocationRequest(
    interval: Long = 1000,
    smallestDisplacement: Float = 2f,
): LocationRequestCompat = LocationRequestCompat.Builder(interval)
    .setMinUpdateIntervalMillis(interval)
    .setMinUpdateDistanceMeters(smallestDisplacement)
    .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
    .build()

/**
 * Reads the debug or release resource depending on ContextProvider.isDebugSettingEnabled at call
 * time, unlike the properties, which are read only once. An in-range index picks that entry.
 * Otherwise debug mode gets the last entry, and release mode gets the first entry whose
 * testingOnly is false; first throws NoSuchElementException if every entry is testingOnly.
 */
internal fun resolveRecordingInterval(): RecordingDataInterval = RecordingDataInterval.entries.let {
    ContextProvider.applicationContext.resources
        .getInteger(
            if (ContextProvider.isDebugSettingEnabled()) {
                R.integer.recording_interval_debug
            } else {
                R.integer.recording_interval_release
            },
        )
        .let { idx ->
            when {
                (idx >= 0 && idx <= it.lastIndex) -> it[idx]
                ContextProvider.isDebugSettingEnabled() -> it.last()
                else -> it.first { item -> !item.testingOnly }
            }
        }
}
}
