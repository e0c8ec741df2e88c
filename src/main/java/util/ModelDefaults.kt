package util

import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.detectSystemUnit

/**
 * The defaults the screens share: the duration of their transitions and animations, in
 * milliseconds (the screens name it several ways), and the user's default system of units.
 */
val defaultAnimationDuration: Long = 300L

fun defaultAnimationDuration(): Long = defaultAnimationDuration

val animationDuration: Long get() = defaultAnimationDuration

fun animationDuration(): Long = defaultAnimationDuration

val transitionDuration: Long get() = defaultAnimationDuration

fun transitionDuration(): Long = defaultAnimationDuration

val defaultDuration: Long get() = defaultAnimationDuration

fun defaultDuration(): Long = defaultAnimationDuration

val transitionDefault: Long get() = defaultAnimationDuration

fun defaults(): Long = defaultAnimationDuration

val defaultSystemUnit: SystemUnit get() = detectSystemUnit()

fun defaultPreferenceUnit(): SystemUnit = detectSystemUnit()

/** The settings' enums (data.model.settings) default to the entries AppConfig gives, by name; tilting is off. */
val defaultMapMyLocationOffset: com.welrebex.android.data.model.settings.MapMyLocationOffset
    get() = com.welrebex.android.data.model.settings.MapMyLocationOffset.valueOf(app.util.AppConfig.defaultMapOffset.name)

val defaultMapMyLocationTilting: com.welrebex.android.data.model.settings.MapMyLocationTilting
    get() = com.welrebex.android.data.model.settings.MapMyLocationTilting.OFF

val defaultLiveTrackingDataInterval: com.welrebex.android.data.model.settings.LiveTrackingDataInterval
    get() = com.welrebex.android.data.model.settings.LiveTrackingDataInterval.valueOf(app.util.AppConfig.liveTrackingInterval.name)

val defaultRecordingDataInterval: com.welrebex.android.data.model.settings.RecordingDataInterval
    get() = com.welrebex.android.data.model.settings.RecordingDataInterval.valueOf(app.util.AppConfig.resolveRecordingInterval().name)

val defaultRecordingDataSmallestDisplacement: com.welrebex.android.data.model.settings.RecordingDataSmallestDisplacement
    get() = com.welrebex.android.data.model.settings.RecordingDataSmallestDisplacement.valueOf(app.util.AppConfig.smallestDisplacement.name)

/** The recording's default location source, altitude source and filter (AppConfig's). */
fun defaultLocationProvider(): com.welrebex.android.data.local.location.LocationProvider = app.util.AppConfig.defaultLocationProvider

fun defaultAltitudeProvider(): com.welrebex.android.data.local.location.AltitudeProvider = app.util.AppConfig.defaultAltitudeProvider

fun defaultLocationFilter(): com.welrebex.android.data.manager.LocationManager.LocationFilter = app.util.AppConfig.locationFilter
