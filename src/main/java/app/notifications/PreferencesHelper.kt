/*
 * Stores the app's settings, cached server payloads, onboarding flags and debug switches in
 * SharedPreferences, mostly as lazily created rx-preferences wrappers that callers read, write and
 * observe. A few computed accessors pack richer values into strings in the same store:
 * credentials, the followed route, map locations and layer usage. The instance registers itself as
 * a change listener. It uses that to keep two debug flags from both being true and to tag
 * Crashlytics with the selected server's URL. migrateSettings first moves values from the legacy
 * pref_* keys (V1), then turns integer colors and the float speed into string keys (V2), and a
 * stored done flag guards each pass. Route, trace and planner colors are read back as Int streams
 * that follow the configuration and fall back to its editor colors.
 */
package app.notifications

import android.content.SharedPreferences
import android.location.Location
import android.util.Base64
import app.util.parseRoute
import app.util.asRxFlowable
import app.util.defaultAlertsEnabled
import app.util.defaultAlertsNotificationSound
import app.util.defaultAlertsNotificationText
import app.util.defaultAlertsNotificationVibrate
import app.util.defaultCreateRouteAvgSpeed
import app.util.defaultDisplayAutoCenter
import app.util.defaultDisplayKeepScreenOn
import app.util.defaultDisplayPhoto
import app.util.defaultDisplayPoi
import app.util.defaultDisplayRouteShowLaneTypes
import app.util.defaultDisplaySos
import app.util.defaultDisplayZoom
import app.util.defaultPoiRoute
import app.util.defaultPoiTrace
import app.util.AppConfig
import app.util.toSerializableLocation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.Config
import com.welrebex.android.data.model.Credentials
import com.welrebex.android.data.model.LiveTrackingDataInterval
import com.welrebex.android.data.model.MapMyLocationOffset
import com.welrebex.android.data.model.RecordingDataInterval
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.model.Server
import com.welrebex.android.data.remote.CacheableTileHttpService
import com.welrebex.android.data.repository.ConfigRepository
import com.google.firebase.crashlytics.setCustomKeys
import com.f2prateek.rx.preferences2.RxSharedPreferences as RxPreferences
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import javax.inject.Provider
import kotlin.math.roundToInt
import javax.inject.Inject
import javax.inject.Singleton
import app.di2.ApplicationPreferences

/**
 * A singleton, so one listener registration and one set of lazy wrappers serve every caller; the
 * init block further down registers this object with SharedPreferences and with
 * CacheableTileHttpService.
 */
@Singleton
class PreferencesHelper @Inject constructor(
    private val configRepository: Provider<ConfigRepository>,
    private val gson: Gson,
    private val servers: Array<Server>,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    private val crashlytics: FirebaseCrashlytics,
    @ApplicationPreferences private val sharedPreferences: SharedPreferences,
    private val rxSharedPreferences: RxPreferences
) : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Done flags for the two migration passes. Once a flag is true, its pass returns at once, so
     * each pass does its work at most once until the stored data is cleared.
     */
    private val migratedSharedPreferences by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:hasMigrateSharedPreferences") }
    private val migratedV2SharedPreferences by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:hasMigrateV2SharedPreferences") }
    val migratedDatabase by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:hasMigrateDatabase") }

    val accountId by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:accountId") }
    val displaySos by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsDisplaySos", defaultDisplaySos) }
    val displayPoi by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsDisplayPoi", defaultDisplayPoi) }
    val displayPhoto by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsDisplayPhoto", defaultDisplayPhoto) }
    val displayZoom by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsDisplayZoom", defaultDisplayZoom) }
    val displayKeepScreenOn by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsDisplayKeepScreenOn", defaultDisplayKeepScreenOn) }
    /** The start-recording settings' "offline" choice (the older settings screen stores it). */
    val displayOffline by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsDisplayOffline", false) }
    /**
     * Stored as text holding a MapMyLocationOffset ordinal, with AppConfig.defaultMapOffset as the
     * default. migrateV1Settings writes the same text form, so readers must turn it back into an
     * integer.
     */
    val displayMapMyLocationOffset by lazy {
        rxSharedPreferences.getString(
            "SharedPreferencesHelper:settingsDisplayMapMyLocationOffset",
            AppConfig.defaultMapOffset.ordinal.toString()
        )
    }
    val displayAutoCenter by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsDisplayAutoCenter", defaultDisplayAutoCenter) }
    val displayRouteThicknessRatio by lazy {
        rxSharedPreferences.getFloat(
            "SharedPreferencesHelper:settingsDisplayRouteThicknessRatio",
            0.5f
        )
    }
    /**
     * Legacy Int color key. When a value is set, migrateV2Settings copies it as text into
     * displayRouteColorString and deletes this key.
     */
    val displayRouteColor by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsDisplayRouteColor") }
    private val displayRouteColorString by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:settingsDisplayRouteColorString") }
    /**
     * switchMap subscribes again to the stored route color string on each config emission and
     * drops the previous inner stream. The text is mapped to an Int, and the config's first editor
     * color is used when the text is not an integer.
     */
    val routeColorObservable by lazy {
        configRepository.get().dataObservable.switchMap(ConfigRouteColorTransform())
    }
    val displayRouteShowLaneTypes by lazy {
        rxSharedPreferences.getBoolean(
            "SharedPreferencesHelper:settingsDisplayRouteShowLaneTypes",
            defaultDisplayRouteShowLaneTypes
        )
    }
    val displayTraceThicknessRatio by lazy {
        rxSharedPreferences.getFloat(
            "SharedPreferencesHelper:settingsDisplayTraceThicknessRatio",
            0.5f
        )
    }
    val displayTraceColor by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsDisplayTraceColor") }
    private val displayTraceColorString by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:settingsDisplayTraceColorString") }
    /**
     * Same pattern as routeColorObservable over the trace color string, but its fallback is the
     * config's last editor color.
     */
    val traceColorObservable by lazy {
        configRepository.get().dataObservable.switchMap(ConfigTraceColorTransform())
    }
    val recordingSmallestDisplacement by lazy {
        rxSharedPreferences.getInteger(
            "SharedPreferencesHelper:settingsRecordingDataSmallestDisplacement",
            AppConfig.smallestDisplacement.ordinal
        )
    }

    /**
     * Worked out on every read from the currently selected server, so a change to serverName takes
     * effect on the next access.
     */
    val isTestingFeatures: Boolean
        get() = findSelectedServer().testingFeatures
    /**
     * Not lazy: each read builds a new wrapper whose key depends on isTestingFeatures. A testing
     * server therefore keeps its own interval choice, separate from the normal one.
     */
    val recordingDataInterval
        get() = rxSharedPreferences.getInteger(
            if (isTestingFeatures) "SharedPreferencesHelper:settingsRecordingDataIntervalTesting"
            else "SharedPreferencesHelper:settingsRecordingDataInterval",
            AppConfig.resolveRecordingInterval().ordinal
        )

    val alertsEnabled by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsAlertsEnabled", defaultAlertsEnabled) }
    val alertsNotificationText by lazy {
        rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsAlertsNotificationText", defaultAlertsNotificationText)
    }
    val alertsNotificationSound by lazy {
        rxSharedPreferences.getBoolean(
            "SharedPreferencesHelper:settingsAlertsNotificationSound",
            defaultAlertsNotificationSound
        )
    }
    val alertsNotificationVibrate by lazy {
        rxSharedPreferences.getBoolean(
            "SharedPreferencesHelper:settingsAlertsNotificationVibrate",
            defaultAlertsNotificationVibrate
        )
    }

    val liveTrackingDataInterval by lazy {
        rxSharedPreferences.getInteger(
            "SharedPreferencesHelper:settingsLiveTrackingDataInterval",
            AppConfig.liveTrackingInterval.ordinal
        )
    }

    /**
     * Legacy Int planner color. migrateV2Settings moves it into createRouteColorString, which
     * createRouteColorObservable reads.
     */
    val createRouteColor by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsCreateRouteColor") }
    private val createRouteColorString by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:settingsCreateRouteColorString") }
    /**
     * Planner color stream: the same switchMap pattern over createRouteColorString, falling back
     * to the config's first editor color.
     */
    val createRouteColorObservable by lazy {
        configRepository.get().dataObservable.switchMap(ConfigColorTransform())
    }
    val createRouteThicknessRatio by lazy { rxSharedPreferences.getFloat("SharedPreferencesHelper:settingsCreateRouteThicknessRatio", 0.5f) }
    // The older planner's settings (createRoute.CreateRouteViewModel): line thickness, step distance, editing lock.
    val createRouteThickness by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsCreateRouteThickness") }
    val createRouteDistance by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsCreateRouteDistance") }
    val createRouteEditingDisabled by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:settingsCreateRouteEditingDisabled") }
    /**
     * Legacy float speed. It is private because migrateV2Settings turns it into
     * createRouteAvgSpeedString and then deletes it.
     */
    private val createRouteAvgSpeed by lazy {
        rxSharedPreferences.getFloat(
            "SharedPreferencesHelper:settingsCreateRouteAvgSpeed",
            defaultCreateRouteAvgSpeed.toFloat()
        )
    }
    /**
     * Text form of the average speed, with defaultCreateRouteAvgSpeed as text as its default.
     * migrateV2Settings fills it with the float value times 1000, rounded, so a stored 10.0
     * becomes "10000".
     */
    val createRouteAvgSpeedString by lazy {
        rxSharedPreferences.getString(
            "SharedPreferencesHelper:settingsCreateRouteAvgSpeedString",
            defaultCreateRouteAvgSpeed.toString()
        )
    }
    /**
     * Holds a RouteShapeMode ordinal. migrateV1Settings writes it only when the legacy
     * pref_create_mode text matches an entry's title.
     */
    val createRouteMode by lazy {
        rxSharedPreferences.getInteger(
            "SharedPreferencesHelper:settingsCreateRouteMode",
            AppConfig.routeShapeMode.ordinal
        )
    }
    val createRouteShowLaneTypes by lazy {
        rxSharedPreferences.getBoolean(
            "SharedPreferencesHelper:settingsCreateRouteShowLaneTypes",
            true
        )
    }

    /**
     * -1 means no activity was chosen; getRouteActivityIdOrDefault treats any negative value the
     * same way.
     */
    val recordingRouteActivity by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:recordingSettingsRouteActivity", -1L) }
    /**
     * Comma-joined list of data names; the default text is "DURATION,DISTANCE,ELEVATION".
     */
    val recordingPreferredData by lazy {
        rxSharedPreferences.getString(
            "SharedPreferencesHelper:recordingSettingsPreferredData",
            listOf("DURATION", "DISTANCE", "ELEVATION").joinToString(",")
        )
    }

    val appRatingHistoricCount by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:appRatingHistoricCount", 0) }
    val appRatingFirstHistoricTime by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:appRatingFirstHistoricTime", 0L) }
    val appRatingLastTime by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:appRatingLastTime", 0L) }

    val poiRoute by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:poiRoute", defaultPoiRoute) }
    val poiTrace by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:poiTrace", defaultPoiTrace) }
    val poiPassRoad by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:poiPassRoad", false) }
    val poiPassMul by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:poiPassMul", false) }

    /**
     * Cached payloads are kept as text. Each is paired with a Long date, and some also with an Int
     * version. Both read as 0 when never stored.
     */
    val config by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:config") }
    val configDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:configDate", 0L) }
    val configVersion by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:configVersion", 0) }
    val configPoi by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:configPoi") }
    val configPoiDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:configPoiDate", 0L) }
    val configPoiVersion by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:configPoiVersion", 0) }
    val configPoiFontPath by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:configPoiFontPath") }
    val configPoiFontVersion by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:configPoiFontVersion") }
    val token by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:token") }
    val tokenDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:tokenDate", 0L) }
    val userDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:userDate", 0L) }
    val userDataAuthorizations by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:userDataAuthorizations") }
    val userDataAuthorizationsDate by lazy {
        rxSharedPreferences.getLong(
            "SharedPreferencesHelper:userDataAuthorizationsDate",
            0L
        )
    }
    val sessionDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:sessionDate", 0L) }
    val userRouteFavorites by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:userRouteFavorites") }
    val userRouteFavoritesDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:userRouteFavoritesDate", 0L) }
    val userRouteFolders by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:userRouteFolders") }
    val userRouteFoldersDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:userRouteFoldersDate", 0L) }
    val userApplications by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:userApplications") }
    val userApplicationsDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:userApplicationsDate", 0L) }
    val userDevices by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:userDevices") }
    val userDevicesDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:userDevicesDate", 0L) }
    val capability by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:capability") }
    val capabilityDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:capabilityDate", 0L) }
    val capabilityVersion by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:capabilityVersion", 0) }
    val tileProviders by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:tileProviders") }
    val tileProvidersDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:tileProvidersDate", 0L) }
    val tileProvidersVersion by lazy { rxSharedPreferences.getInteger("SharedPreferencesHelper:tileProvidersVersion", 0) }
    val layersUsageDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:layersUsageDate", 0L) }
    val layersDownloadsDate by lazy { rxSharedPreferences.getLong("SharedPreferencesHelper:layersDownloadsDate", 0L) }

    //region Debug
    val scaleRepositoryDuration =
        rxSharedPreferences.getBoolean(
            "SharedPreferencesHelper:scaleRepositoryDuration",
            false
        )
    /**
     * These debug wrappers are built at construction, unlike the lazy ones above. They come before
     * the init block in declaration order, so they exist before the listener that reads
     * forceAllFeatures, forceNoFeature and serverName is registered.
     */
    val readTileCacheEnabled = rxSharedPreferences.getBoolean("SharedPreferencesHelper:readTileCacheEnabled", true)
    val disablePuckAnimation = rxSharedPreferences.getBoolean("SharedPreferencesHelper:disablePuckAnimation", false)
    val forceAllFeatures = rxSharedPreferences.getBoolean("SharedPreferencesHelper:forceAllFeatures", false)
    val forceNoFeature = rxSharedPreferences.getBoolean("SharedPreferencesHelper:forceNoFeature", false)
    /**
     * Default server name: the first server whose defaultForBuildType is "release", else the first
     * server, else an empty string when the array is empty.
     */
    val serverName =
        rxSharedPreferences.getString(
            "SharedPreferencesHelper:serverName",
            servers.firstOrNull { it.defaultForBuildType == "release" }?.name
                ?: servers.firstOrNull()?.name ?: ""
        )
    //endregion

    //region State and onboarding
    val recordingStateSave by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:recordingStateSave") }
    val liveTrackingStateSave by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:liveTrackingStateSave") }
    val currentTileProviderLayerId by lazy { rxSharedPreferences.getString("SharedPreferencesHelper:currentTileProviderLayerId") }
    val currentTileProviderLayerOverlayIds by lazy {
        rxSharedPreferences.getStringSet(
            "SharedPreferencesHelper:currentTileProviderLayerOverlayIds",
            emptySet()
        )
    }
    val initialOnBoardingSeen by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:initialOnBoardingSeen", false) }
    val mapOnBoardingSeen by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:mapOnBoardingSeen", false) }
    val searchOnBoardingSeen by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:searchOnBoardingSeen", false) }
    val createRouteOnBoardingSeen by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:createRouteOnBoardingSeen", false) }
    val createRouteNoDisplayHelp by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:createRouteNoDisplayHelp", false) }
    /** The first name a social sign-in brings (the second sign-in flow), shown by the registration's profile step. */
    fun accountFirstName() = rxSharedPreferences.getString("SharedPreferencesHelper:accountFirstName")
    val downloadOnBoardingSeen by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:downloadOnBoardingSeen", false) }
    val routeOnBoardingSeen by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:routeOnBoardingSeen", false) }
    val traceOnBoardingSeen by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:traceOnBoardingSeen", false) }
    val inaccessibleRouteAlerted by lazy {
        rxSharedPreferences.getStringSet(
            "SharedPreferencesHelper:inaccessibleRouteAlerted",
            hashSetOf<String>()
        )
    }
    val offlineModeDoNotShow by lazy { rxSharedPreferences.getBoolean("SharedPreferencesHelper:offlineModeDoNotShow", false) }
    /** The contact ids (as text) that SOS and live tracking notify, chosen in the contacts settings. */
    val sosContacts by lazy { rxSharedPreferences.getStringSet("SharedPreferencesHelper:sosContacts", emptySet()) }
    val liveTrackingContacts by lazy { rxSharedPreferences.getStringSet("SharedPreferencesHelper:liveTrackingContacts", emptySet()) }
    val batteryOptimizationDoNotShowAgain by lazy {
        rxSharedPreferences.getBoolean(
            "SharedPreferencesHelper:batteryOptimizationDoNotShowAgain",
            false
        )
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every non-lazy
     * wrapper above is ready here. Android holds preference listeners by weak reference; the
     * listener is this singleton itself, so it stays registered while the instance is reachable.
     */
    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        CacheableTileHttpService.register(this)
    }
    //endregion

    //region Utils
    val credentials: Credentials?
        get() {
            // A value exists only when the key is set. The stored text is Base64, decoded as
            // UTF-8, and every "1234" substring is removed before Gson parses it into Credentials.
            // Without the key the result is null.
            return if (rxSharedPreferences.getString("SharedPreferencesHelper:accountCredentials").isSet()) {
                val jsonDecoded =
                    Base64.decode(rxSharedPreferences.getString("SharedPreferencesHelper:accountCredentials").get(), Base64.DEFAULT)
                        .toString(Charsets.UTF_8)
                        .replace("1234", "")
                gson.fromJson(jsonDecoded, Credentials::class.java)
            } else null
        }

    /**
     * The getter hands the stored JSON text to parseRoute together with this Gson instance.
     */
    var followingRoute: Route?
        get() = rxSharedPreferences.getString("SharedPreferencesHelper:followingRoute").get().parseRoute(gson)
        set(value) {
            // Null removes the key entirely instead of storing an empty value.
            if (value == null) {
                rxSharedPreferences.getString("SharedPreferencesHelper:followingRoute").delete()
            } else {
                // Reports the route id to Crashlytics under following_route_id, but only when the
                // id is non-null and converts to a Long.
                value.id?.toLong()?.let { id ->
                    crashlytics.setCustomKeys { key("following_route_id", id) }
                }
                // LEGACY_GPX routes are stored with their id set to null; every other type keeps
                // its id.
                rxSharedPreferences.getString("SharedPreferencesHelper:followingRoute").set(
                    gson.toJson(
                        value.copy(
                            id = if (value.type == RouteType.LEGACY_GPX) null else value.id
                        )
                    )
                )
            }
        }

    /** The route of the last saved recording (SaveRecordingConfirmationFragment); nothing in the sources writes it. */
    val lastSavedRoute: Route?
        get() = rxSharedPreferences.getString("SharedPreferencesHelper:lastSavedRoute").get().parseRoute(gson)

    /**
     * Stored as Gson JSON of RecordingManager.SerializableLocation and rebuilt with asLocation().
     * Any exception while parsing or converting yields null.
     */
    var lastMapLocation: Location?
        get() {
            return try {
                gson.fromJson(
                    rxSharedPreferences.getString("SharedPreferencesHelper:lastMapLocation").get(),
                    RecordingManager.SerializableLocation::class.java
                ).asLocation()
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            // Writing null stores the JSON string literal "" instead of an object. Gson cannot
            // read a string as a location object, so the getter's catch returns null for it.
            rxSharedPreferences.getString("SharedPreferencesHelper:lastMapLocation").set(gson.toJson(value?.toSerializableLocation() ?: ""))
        }

    /**
     * Each triple is stored as one "first,second,third" string in a string set. Order is not kept,
     * and identical triples merge into one entry.
     */
    var layersUsage: List<Triple<Long, String, Long>>
        get() {
            val defaultList =
                rxSharedPreferences.getStringSet("SharedPreferencesHelper:layersUsage", emptySet<String>()).get().toList().mapNotNull {
                    // A middle value that contains a comma splits into more than three parts, and
                    // that entry is dropped.
                    val parts = it.split(",")
                    // Example: "5,layerA,100" splits into three parts and yields (5, "layerA",
                    // 100).
                    if (parts.size == 3)
                        Triple(parts[0].toLongOrNull(), parts[1], parts[2].toLongOrNull())
                    else
                        null
                }
            // Entries whose first or third part did not parse as a Long are dropped here. For
            // example, "x,layerA,100" has null in its first slot and disappears from the result.
            return defaultList.mapNotNull { triple ->
                Triple(
                    triple.first ?: return@mapNotNull null,
                    triple.second,
                    triple.third ?: return@mapNotNull null,
                )
            }
        }
        set(value) {
            // Replaces the whole stored set with the new list's strings.
            rxSharedPreferences.getStringSet("SharedPreferencesHelper:layersUsage").set(value.map {
                listOf(it.first, it.second, it.third).joinToString(",")
            }.toSet())
        }

    var lastUserMapLocation: Triple<Double, Double, Double>
        get() {
            // Non-numeric parts are discarded before counting. "1.0,abc,2.0,3.0" still gives (1.0,
            // 2.0, 3.0), while an empty value or one with fewer than three numbers gives the fixed
            // fallback.
            val values = rxSharedPreferences.getString("SharedPreferencesHelper:lastUserMapLocation")
                .get()
                .split(",")
                .mapNotNull { it.toDoubleOrNull() }
            return if (values.size == 3)
                Triple(values[0], values[1], values[2])
            else
            // Fallback when no valid location is stored
                Triple(45.899247, 6.129384, 3.0)

        }
        set(value) {
            // Writes the three values joined by commas, the form the getter parses.
            rxSharedPreferences.getString("SharedPreferencesHelper:lastUserMapLocation").set(value.toList().joinToString(","))
        }

    /**
     * Looks for a server whose name equals serverName. If none matches, it falls back to the first
     * "release" default server, then to the first server. With an empty servers array, first()
     * throws NoSuchElementException.
     */
    fun findSelectedServer(): Server {
        return servers.find { it.name == serverName.get() }
            ?: servers.firstOrNull { it.defaultForBuildType == "release" }
            ?: servers.first()
    }

    /**
     * Example: with the default -1 stored, getRouteActivityIdOrDefault(7) returns 7; with 3
     * stored, it returns 3.
     */
    fun getRouteActivityIdOrDefault(defaultActivityId: Long): Long {
        val activityId = recordingRouteActivity.get()
        return if (activityId < 0) defaultActivityId else activityId
    }

    /**
     * Called for changes in the registered preferences file, including writes made by this class;
     * other keys fall through the when.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        when (key) {
            "SharedPreferencesHelper:forceAllFeatures" -> {
                // Turning forceAllFeatures on clears forceNoFeature. If that write comes back
                // through this listener, the other branch reads its own flag as false and writes
                // nothing, so the exchange stops after one step.
                if (forceAllFeatures.get()) forceNoFeature.set(false)
            }

            "SharedPreferencesHelper:forceNoFeature" -> {
                // Mirror of the branch above, so once the listener has run, the two flags are not
                // both true.
                if (forceNoFeature.get()) forceAllFeatures.set(false)
            }

            "SharedPreferencesHelper:serverName" -> {
                // Tags crash reports with the URL of the server that findSelectedServer resolves,
                // so a stored name that matches no server still reports the fallback server's URL.
                firebaseCrashlytics.setCustomKey(
                    "serverUrl",
                    findSelectedServer().url
                )
            }
        }
    }
    //endregion

    //region Migration
    fun migrateSettings() {
        // Order matters. V2 converts the integer colors and the float speed that V1 writes, so
        // running V2 first and setting its flag would leave those V1 values in their old typed
        // keys.
        migrateV1Settings()
        migrateV2Settings()
    }

    @Suppress("SameParameterValue")
    private fun migrateBoolean(oldKey: String, newKey: String) {
        // Only present keys are moved, so an absent legacy key leaves the new key unset and its
        // default in force. The put and the remove share one editor, and apply() updates memory at
        // once while writing to disk in the background.
        if (sharedPreferences.contains(oldKey)) {
            sharedPreferences.edit().putBoolean(newKey, sharedPreferences.getBoolean(oldKey, false))
                .remove(oldKey).apply()
        }
    }

    @Suppress("SameParameterValue")
    private fun migrateInt(oldKey: String, newKey: String) {
        // Same move as migrateBoolean, for Int values; the 0 fallback is never used because
        // contains was checked first.
        if (sharedPreferences.contains(oldKey)) {
            sharedPreferences.edit().putInt(newKey, sharedPreferences.getInt(oldKey, 0)).remove(
                oldKey
            ).apply()
        }
    }

    @Suppress("SameParameterValue")
    private fun migrateLong(oldKey: String, newKey: String) {
        // Same move for Long values.
        if (sharedPreferences.contains(oldKey)) {
            sharedPreferences.edit().putLong(newKey, sharedPreferences.getLong(oldKey, 0L)).remove(
                oldKey
            ).apply()
        }
    }

    @Suppress("SameParameterValue")
    private fun migrateString(oldKey: String, newKey: String) {
        if (sharedPreferences.contains(oldKey)) {
            // Same move for String values.
            sharedPreferences.edit().putString(newKey, sharedPreferences.getString(oldKey, null))
                .remove(oldKey).apply()
        }
    }

    @Suppress("SameParameterValue")
    private fun migrateLongFromString(oldKey: String, newKey: String) {
        if (sharedPreferences.contains(oldKey)) {
            // Text that is null or does not parse as a Long leaves the new key unset and the old
            // key in place. For pref_record_activity, the bulk cleanup in migrateV1Settings
            // removes it afterwards.
            val longValue = sharedPreferences.getString(oldKey, null)?.toLongOrNull()

            if (longValue != null) {
                sharedPreferences.edit().putLong(newKey, longValue).remove(oldKey).apply()
            }
        }
    }

    private fun migrateV1Settings() {
        // The done flag is set only at the very end, so a run cut off midway starts again from the
        // top next time.
        if (migratedSharedPreferences.get()) return

        migrateBoolean("pref_display_wakelock", "SharedPreferencesHelper:settingsDisplayKeepScreenOn")

        // Always written, even without a legacy value. "3" maps to THIRD, "4" to QUARTER, and
        // anything else, including a missing key, to CENTER; the result is stored as the ordinal
        // in text form.
        rxSharedPreferences.getString("SharedPreferencesHelper:settingsDisplayMapMyLocationOffset")
            .set(
                when (sharedPreferences.getString("pref_map_pin_location_offset", null)) {
                    "3" -> MapMyLocationOffset.THIRD.ordinal.toString()
                    "4" -> MapMyLocationOffset.QUARTER.ordinal.toString()
                    else -> MapMyLocationOffset.CENTER.ordinal.toString()
                }
            )
        migrateInt("pref_display_color_route", "SharedPreferencesHelper:settingsDisplayRouteColor")
        migrateInt("pref_display_color_trace", "SharedPreferencesHelper:settingsDisplayTraceColor")

        // Always written. A legacy 30000 maps to LOW_ACCURACY, 5000 to HIGH_ACCURACY, and anything
        // else (a missing key reads as 0) to MAX_ACCURACY. The stored number is the entry's index
        // among non-testing entries, not its ordinal.
        rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsRecordingDataInterval").set(
            RecordingDataInterval.entries
                .filter { !it.testingOnly }
                .indexOf(
                    when (sharedPreferences.getInt("pref_record_interval", 0)) {
                        30000 -> RecordingDataInterval.LOW_ACCURACY
                        5000 -> RecordingDataInterval.HIGH_ACCURACY
                        else -> RecordingDataInterval.MAX_ACCURACY
                    }
                )
        )

        migrateBoolean("pref_alerts_enabled", "SharedPreferencesHelper:settingsAlertsEnabled")
        migrateBoolean("pref_alerts_notification_text", "SharedPreferencesHelper:settingsAlertsNotificationText")
        migrateBoolean("pref_alerts_notification_sound", "SharedPreferencesHelper:settingsAlertsNotificationSound")
        migrateBoolean("settings_alerts_notification_vibrate", "SharedPreferencesHelper:settingsAlertsNotificationVibrate")

        // Always written. Legacy 5, 7, 15, 20 and 30 map to LEVEL0, LEVEL1, LEVEL3, LEVEL4 and
        // LEVEL5. Anything else, including the missing-key default 10, gives LEVEL2.
        rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsLiveTrackingDataInterval").set(
            when (sharedPreferences.getInt("pref_live_interval", 10)) {
                5 -> LiveTrackingDataInterval.LEVEL0.ordinal
                7 -> LiveTrackingDataInterval.LEVEL1.ordinal
                15 -> LiveTrackingDataInterval.LEVEL3.ordinal
                20 -> LiveTrackingDataInterval.LEVEL4.ordinal
                30 -> LiveTrackingDataInterval.LEVEL5.ordinal
                else -> LiveTrackingDataInterval.LEVEL2.ordinal
            }
        )

        migrateInt("pref_display_create_color_route", "SharedPreferencesHelper:settingsCreateRouteColor")
        // Always written as the legacy value divided by 1000, so a missing key (read as 10000)
        // stores 10.0. migrateV2Settings later turns that into "10000".
        rxSharedPreferences.getFloat("SharedPreferencesHelper:settingsCreateRouteAvgSpeed")
            .set(sharedPreferences.getFloat("pref_display_average_speed", 10000f) / 1000f)
        // Matches the legacy mode text against RouteShapeMode titles; when there is no match or no
        // key, settingsCreateRouteMode stays unset.
        RouteShapeMode.entries.find {
            it.title == sharedPreferences.getString(
                "pref_create_mode",
                null
            )
        }?.let { value ->
            rxSharedPreferences.getInteger("SharedPreferencesHelper:settingsCreateRouteMode").set(value.ordinal)
        }

        // The legacy activity id was stored as text; see migrateLongFromString for what happens
        // when it does not parse.
        migrateLongFromString("pref_record_activity", "SharedPreferencesHelper:recordingSettingsRouteActivity")

        migrateInt("pref_rating_historic_count", "SharedPreferencesHelper:appRatingHistoricCount")
        migrateLong("pref_rating_first_historic_time", "SharedPreferencesHelper:appRatingFirstHistoricTime")
        migrateLong("pref_rating_last_time", "SharedPreferencesHelper:appRatingLastTime")
        migrateInt("pref_rating_count", "SharedPreferencesHelper:appRatingCount")
        migrateBoolean("pref_rating_never_again", "SharedPreferencesHelper:appRatingNeverAgain")

        migrateBoolean("pref_poi_route", "SharedPreferencesHelper:poiRoute")
        migrateBoolean("pref_poi_pass_road", "SharedPreferencesHelper:poiPassRoad")
        migrateBoolean("pref_poi_pass_mul", "SharedPreferencesHelper:poiPassMul")

        migrateString("pref_map_tile_provider_layer", "SharedPreferencesHelper:currentTileProviderLayerId")

        // Picks the server whose url equals the legacy API URL and keeps the current choice when
        // none matches. This must run before the cleanup below, which removes pref_api_url.
        sharedPreferences.getString("pref_api_url", null)?.let { baseUrl ->
            servers.find { baseUrl == it.url }?.let { selectedServer ->
                serverName.set(selectedServer.name)
            }
        }

        // Clean v1 settings:
        sharedPreferences.edit()
            .remove("pref_api_url")
            .remove("pref_config_version")
            .remove("pref_config_date")
            .remove("pref_last_location_lat")
            .remove("pref_last_location_lng")
            .remove("pref_last_position_lat")
            .remove("pref_last_position_lng")
            .remove("pref_last_position_zoom")
            .remove("pref_poi_font_url")
            .remove("pref_poi_font")
            .remove("pref_ignore_background_restriction")
            .remove("pref_config_data")
            .remove("pref_user_data")
            .remove("pref_user_social_id")
            .remove("pref_user_social_engine")
            .remove("pref_user_social_access_token")
            .remove("pref_user_email")
            .remove("pref_user_password")
            .remove("pref_map_pin_location_offset")
            .remove("pref_display_average_speed")
            .remove("pref_display_average_pace")
            .remove("pref_record_interval")
            .remove("pref_record_activity")
            .remove("pref_record_private")
            .remove("pref_record_pois")
            .remove("pref_record_rating")
            .remove("pref_record_comment")
            .remove("pref_live_interval")
            .remove("pref_live_left_data")
            .remove("pref_live_center_data")
            .remove("pref_live_right_data")
            .remove("pref_historic_filter_activities")
            .remove("pref_historic_filter_time_range")
            .remove("pref_historic_filter_custom_time_range")
            .remove("pref_historic_filter_stats")
            .remove("pref_create_save_activity")
            .remove("pref_create_save_description")
            .remove("pref_create_save_public")
            .remove("pref_create_photos")
            .remove("pref_create_mode")
            .remove("pref_search_start")
            .remove("pref_search_start_lat")
            .remove("pref_search_start_lng")
            .remove("pref_search_end")
            .remove("pref_search_end_lat")
            .remove("pref_search_end_lng")
            .remove("pref_search_id")
            .remove("pref_search_author")
            .remove("pref_search_activity")
            .remove("pref_search_start_radius")
            .remove("pref_search_end_radius")
            .remove("pref_search_distance_min")
            .remove("pref_search_distance_max")
            .remove("pref_search_ascent_min")
            .remove("pref_search_ascent_max")
            .remove("pref_sos_contact")
            .remove("pref_live_tracking_contact")
            .remove("pref_search_loop")
            .remove("pref_covid_location_lat")
            .remove("pref_covid_location_lng")
            .remove("pref_covid_radius")
            .remove("pref_covid")
            .remove("pref_alerts_threshold")
            .apply()

        // Mark the v1 migration as done
        migratedSharedPreferences.set(true)
    }

    /**
     * Moves each legacy typed value into its string key only when it is set, and deletes the old
     * key in the same step. When none of these keys is set, only the compass key removal and the
     * done flag are written.
     */
    private fun migrateV2Settings() {
        if (migratedV2SharedPreferences.get()) return

        // Example: a stored Int 255 becomes the text "255" under displayRouteColorString, which
        // routeColorObservable parses back with toIntOrNull.
        if (displayRouteColor.isSet()) {
            displayRouteColorString.set(displayRouteColor.get().toString())
            displayRouteColor.delete()
        }
        if (displayTraceColor.isSet()) {
            displayTraceColorString.set(displayTraceColor.get().toString())
            displayTraceColor.delete()
        }
        if (createRouteColor.isSet()) {
            createRouteColorString.set(createRouteColor.get().toString())
            createRouteColor.delete()
        }
        if (createRouteAvgSpeed.isSet()) {
            // Reverses V1's division by 1000 and rounds: 10.0 becomes "10000" and 12.3456 becomes
            // "12346".
            createRouteAvgSpeedString.set((createRouteAvgSpeed.get() * 1000).roundToInt().toString())
            createRouteAvgSpeed.delete()
        }

        // Clean up removed Boolean prefs
        sharedPreferences.edit()
            .remove("SharedPreferencesHelper:settingsDisplayCompass")
            .apply()
        migratedV2SharedPreferences.set(true)
    }

    companion object

    /**
     * Used by createRouteColorObservable's switchMap. For each Config it returns the planner color
     * string stream mapped through a parser bound to that Config, so fallbacks come from the
     * config that is current for that inner stream.
     */
    private inner class ConfigColorTransform : Function<Config, ObservableSource<Int>> {
        override fun apply(config: Config): ObservableSource<Int> {
            return createRouteColorString.asRxFlowable().map(ColorStringParser(config))
        }

        private inner class ColorStringParser(private val config: Config) : Function<String, Int> {
            override fun apply(value: String): Int {
                // Text that is not an integer, such as an empty value, falls back to the first
                // editor color; first() throws if the config's color list is empty.
                return value.toIntOrNull() ?: config.route.editorColorsInt.first()
            }
        }
    }

    private inner class ConfigRouteColorTransform : Function<Config, ObservableSource<Int>> {
        override fun apply(config: Config): ObservableSource<Int> {
            // Same shape as ConfigColorTransform, reading the display route color string instead.
            return displayRouteColorString.asRxFlowable().map(RouteColorStringParser(config))
        }

        private inner class RouteColorStringParser(private val config: Config) : Function<String, Int> {
            override fun apply(value: String): Int {
                return value.toIntOrNull() ?: config.route.editorColorsInt.first()
            }
        }
    }

    private inner class ConfigTraceColorTransform : Function<Config, ObservableSource<Int>> {
        override fun apply(config: Config): ObservableSource<Int> {
            // Same shape again, reading the trace color string.
            return displayTraceColorString.asRxFlowable().map(TraceColorStringParser(config))
        }

        private inner class TraceColorStringParser(private val config: Config) : Function<String, Int> {
            override fun apply(value: String): Int {
                // The trace fallback takes the last editor color, while the route and planner
                // fallbacks take the first, so they use opposite ends of the same list.
                return value.toIntOrNull() ?: config.route.editorColorsInt.last()
            }
        }
    }
    //endregion
}
