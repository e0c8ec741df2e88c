package app.util

/**
 * Default values of the settings PreferencesHelper stores (the enum-valued ones come from
 * AppConfig, read from resources).
 */
const val defaultDisplaySos = true
const val defaultDisplayPoi = true
const val defaultDisplayPhoto = true
const val defaultDisplayZoom = false
const val defaultDisplayKeepScreenOn = false
const val defaultDisplayAutoCenter = true
const val defaultDisplayRouteShowLaneTypes = true
const val defaultAlertsEnabled = true
const val defaultAlertsNotificationText = true
const val defaultAlertsNotificationSound = true
const val defaultAlertsNotificationVibrate = true
const val defaultPoiRoute = true
const val defaultPoiTrace = true

/** Average speed of the route planner in meters per hour (10 km/h, the older settings' default). */
const val defaultCreateRouteAvgSpeed = 10000
