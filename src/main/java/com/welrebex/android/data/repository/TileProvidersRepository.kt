/*
 * Keeps the list of tile providers, loaded from the API or from JSON saved in preferences, and
 * works out which base layer and overlay layers the user has picked. Picks are stored as string
 * ids in PreferencesHelper and are always resolved through availableTileProviders, so ids of
 * providers that hasTileProviderId rejects fall back to a default or are dropped. The two
 * observables re-read the pick whenever new provider data arrives or the stored ids change. The
 * base-layer and overlay setters call each other to keep overlays on the same provider as the base
 * layer where they can.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import api.TileProviderApi
import app.notifications.PreferencesHelper
import app.util.asRxFlowable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.model.findTileProvider
import com.welrebex.android.data.model.findTileProviderLayer
import com.welrebex.android.data.model.findTileProviderLayerOverlay
import com.welrebex.android.data.remote.CacheableTileHttpService
import java.util.Optional
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Data counts as stale after 24 hours; the update interval lambda reads the preference on each
 * call, so changing it takes effect without a new instance.
 */
@Singleton
open class TileProvidersRepository @Inject constructor(
        private val tileProviderApiInterface: TileProviderApi,
        private val gson: Gson,
        private val userCapabilitiesRepository: UserCapabilitiesRepository,
        private val sharedPreferencesHelper: PreferencesHelper
) : RxDataRepository<List<TileProvider>>(
        maximumAge = 24.hours,
        standardUpdateInterval = { sharedPreferencesHelper.scaleRepositoryDuration.get() },
) {

    // Provider data is only observed after the capabilities refresh succeeds, because availability
    // checks depend on those capabilities.
    val actualTileProviderLayerObservable: Observable<TileProviderLayer> = userCapabilitiesRepository.refresh()
            .flatMapObservable { dataObservable }
            .switchMap {
                // switchMap drops the previous preference stream on each data emission, so only
                // the latest data's subscription stays live.
                sharedPreferencesHelper.currentTileProviderLayerId.asRxFlowable()
            }
            .distinctUntilChanged()
            .mapOptional {
                // The emitted id is not used; the getter re-resolves it against current data, and
                // a null result is skipped instead of emitted. Errors end the stream quietly.
                Optional.ofNullable(actualTileProviderLayer)
            }
            .onErrorComplete()

    val actualTileProviderLayerOverlaysObservable: Observable<Set<TileProviderLayer>> = userCapabilitiesRepository.refresh()
            .flatMapObservable { dataObservable }
            .switchMap {
                sharedPreferencesHelper.currentTileProviderLayerOverlayIds.asRxFlowable()
            }
            .distinctUntilChanged()
            .mapOptional { Optional.ofNullable(actualTileProviderLayerOverlays) }
            .onErrorComplete()

    // Hands this instance to CacheableTileHttpService through its static setter, so it is set as
    // soon as the singleton is built.
    init {
        CacheableTileHttpService.setTileProvidersRepository(this)
    }

    // Adding an overlay from another provider replaces the current overlays, and the setter below
    // may then switch the base layer to that provider.
    fun addTileProviderLayerOverlay(layerId: Long) {
        val overlayIds = actualTileProviderLayerOverlays.toMutableList()
        val layerOverlay = availableTileProviders.findTileProviderLayerOverlay(layerId)
        if (layerOverlay != null) {
            val currentProviderId = availableTileProviders.findTileProvider(layerId)
            if (currentProviderId != null) {
                val firstActualTileProviderLayerOverlay = actualTileProviderLayerOverlays.firstOrNull()
                // With no current overlay the left side is null, so the list is cleared, which is
                // harmless because it is already empty.
                if (firstActualTileProviderLayerOverlay?.let { availableTileProviders.findTileProvider(it.id) } != currentProviderId) {
                    overlayIds.clear()
                }
                overlayIds.add(layerOverlay)
            }
        }
        // Runs even when the id is unknown, which rewrites the current overlays and drops any that
        // are no longer available.
        setCurrentTileProviderLayerOverlayIds(overlayIds.map { it.id }.toSet())
    }

    fun clearCurrentTileProviderLayer() = sharedPreferencesHelper.currentTileProviderLayerId.delete()

    fun clearCurrentTileProviderLayerOverlays() = sharedPreferencesHelper.currentTileProviderLayerOverlayIds.delete()

    val actualTileProvider: TileProvider?
        get() {
            // An empty or non-numeric stored id parses to null and falls through to the default
            // provider.
            val currentTileProviderLayerId = sharedPreferencesHelper.currentTileProviderLayerId.get().toLongOrNull()
            if (currentTileProviderLayerId != null) {
                val currentTileProvider = availableTileProviders.findTileProvider(currentTileProviderLayerId)
                if (currentTileProvider != null) {
                    return currentTileProvider
                }
            }
            return defaultTileProvider
        }

    val actualTileProviderLayer: TileProviderLayer?
        get() {
            val currentTileProviderLayerId = sharedPreferencesHelper.currentTileProviderLayerId.get().toLongOrNull()
            if (currentTileProviderLayerId != null) {
                val currentTileProviderLayer = availableTileProviders.findTileProviderLayer(currentTileProviderLayerId)
                if (currentTileProviderLayer != null) {
                    return currentTileProviderLayer
                }
            }
            return defaultTileProviderLayer
        }

    val actualTileProviderLayerOverlays: Set<TileProviderLayer>
        get() {
            // Unparsable ids and ids not found among available overlays are skipped, so the result
            // may be empty but is never null.
            val currentTileProviderLayerOverlayIds = sharedPreferencesHelper.currentTileProviderLayerOverlayIds.get()
                    .mapNotNull { it.toLongOrNull() }
            val currentTileProviderLayerOverlays = currentTileProviderLayerOverlayIds.mapNotNull {
                availableTileProviders.findTileProviderLayerOverlay(it)
            }.toSet()
            return currentTileProviderLayerOverlays
        }

    // Example: a stored date of 1,000 ms and a current time of 4,000 ms give an age of 3,000 ms.
    override fun getAge(): Duration {
            val currentTime = System.currentTimeMillis()
            val lastUpdateTimestamp: Long = sharedPreferencesHelper.tileProvidersDate.get()
            return (currentTime - lastUpdateTimestamp).milliseconds
        }

    val allProviders: List<TileProvider>
        get() = data ?: listOf()

    // Recomputed on each access, since the filter depends on capability and tracing/strict-mode
    // flags that can change.
    val availableTileProviders: List<TileProvider>
        get() = data?.filter {
            hasTileProviderId(it.storeCodeFamily)
        } ?: listOf()

    val defaultTileProvider: TileProvider?
        get() {
            val currentTileProviders = data
                    ?.filter {
                        hasTileProviderId(it.storeCodeFamily)
                    }
            // Prefers the OSM provider among available ones, otherwise the first available; null
            // when no data is loaded or none passes the filter.
            return currentTileProviders
                    ?.find { it.storeCodeFamily == "com.welrebex.osm" }
                    ?: currentTileProviders
                            ?.firstOrNull()
        }

    val defaultTileProviderLayer: TileProviderLayer?
        get() {
            val defaultTileProvider = defaultTileProvider
            return defaultTileProvider
                    ?.layers
                    ?.firstOrNull()
        }

    override fun getLocalDataSingle(): Single<List<TileProvider>> {
        return Single.fromCallable {
            // Gson needs the parameterized type token to build TileProvider elements instead of
            // untyped maps; a null parse result becomes missingLocalDataException so the Single
            // errors.
            gson.fromJson<List<TileProvider>>(sharedPreferencesHelper.tileProviders.get(), TypeToken.getParameterized(
                    ArrayList::class.java,
                    TileProvider::class.java
            ).type)
                    ?: throw missingLocalDataException
        }
    }

    override fun getLocalVersion(): String = sharedPreferencesHelper.tileProvidersVersion.get().toString()

    // Only the response's data field is kept; the response wrapper is dropped.
    override fun getRemoteDataSingle(): Single<List<TileProvider>> = tileProviderApiInterface.getTileProviders().map { responseObject ->
            responseObject.data
        }

    // The same constant is written by setLocalDataSingle on every save.
    override fun getRemoteVersion(): String = "4259244"

    fun hasTileLayerId(layerId: Long): Boolean {
        // Searches allProviders, not only available ones, then applies the availability check to
        // the owning provider.
        val storeCodeFamily = allProviders.find { tileProvider ->
            tileProvider.allLayers.any { layer ->
                layer.id == layerId
            }
        }?.storeCodeFamily
        return storeCodeFamily != null && hasTileProviderId(storeCodeFamily)
    }

    fun hasTileProviderId(tileProviderId: String): Boolean {
        // Operator precedence makes this (tracing || hasMap) && !strictMode, or'd with the OSM
        // check, so "com.welrebex.osm" is available even in strict mode.
        return (ContextProvider.isTracingEnabled() || userCapabilitiesRepository.hasMap(tileProviderId)) && !ContextProvider.isStrictModeEnabled() || tileProviderId == "com.welrebex.osm"
    }

    // An id that is not an available overlay leaves the list unchanged, but the setter still
    // rewrites and filters the stored set.
    fun removeTileProviderLayerOverlay(layerId: Long) {
        val overlayIds = actualTileProviderLayerOverlays.toMutableList()
        val layerOverlay = availableTileProviders.findTileProviderLayerOverlay(layerId)
        if (layerOverlay != null) {
            overlayIds.remove(layerOverlay)
        }
        setCurrentTileProviderLayerOverlayIds(overlayIds.map { it.id }.toSet())
    }

    // Unknown or unavailable layer ids are ignored, leaving the stored selection untouched.
    fun setCurrentTileProviderLayerId(layerId: Long) {
        if (availableTileProviders.findTileProviderLayer(layerId) == null) {
            return
        }
        this.sharedPreferencesHelper.currentTileProviderLayerId.set(layerId.toString())
        val newTileProvider = availableTileProviders.findTileProvider(layerId) ?: return
        // If the first current overlay belongs to a different provider than the new layer, all
        // overlays are cleared.
        val firstActualTileProviderLayerOverlay = actualTileProviderLayerOverlays.firstOrNull()
        if (firstActualTileProviderLayerOverlay != null && firstActualTileProviderLayerOverlay.let {
                    availableTileProviders.findTileProvider(it.id)
                }?.also {
                    if (newTileProvider != it) {
                        clearCurrentTileProviderLayerOverlays()
                    }
                } == null)
            return
    }

    // Ids are kept only if they resolve to available overlays; the provider of the first one
    // decides which overlays survive.
    fun setCurrentTileProviderLayerOverlayIds(ids: Set<Long>) {
        val currentTileProviderLayerOverlayIds_ = sharedPreferencesHelper.currentTileProviderLayerOverlayIds
        val availableLayerIds = ids
                .mapNotNull {
                    availableTileProviders.findTileProviderLayerOverlay(it)?.id
                }
        if (availableLayerIds.isNotEmpty()) {
            val newTileProvider = availableTileProviders.findTileProvider(availableLayerIds.first())
            // Switching the base layer may clear the stored overlays, so the new overlay set is
            // written only after this step.
            if (actualTileProvider != newTileProvider) {
                newTileProvider?.layers
                        ?.firstOrNull()
                        ?.also { tileProviderLayer ->
                            setCurrentTileProviderLayerId(tileProviderLayer.id)
                        }
            }
            // Example: ids {5, 9} where 5 belongs to provider A and 9 to provider B give provider
            // A, and only "5" is stored.
            val filteredLayerIds = availableLayerIds
                .filter {
                    availableTileProviders.findTileProvider(it) == newTileProvider
                }
            currentTileProviderLayerOverlayIds_.set(filteredLayerIds.map { it.toString() }.toSet())
            return
        }
        // Reached only when no id resolved, so this stores an empty set.
        currentTileProviderLayerOverlayIds_.set(availableLayerIds.map { it.toString() }.toSet())
    }

    override fun setLocalDataSingle(data: List<TileProvider>?): Completable {
        return Completable.fromCallable {
            // Null wipes the cached list together with its date and version, so getAge and
            // getLocalVersion no longer read an old save.
            if (data == null) {
                sharedPreferencesHelper.tileProviders.delete()
                sharedPreferencesHelper.tileProvidersDate.delete()
                sharedPreferencesHelper.tileProvidersVersion.delete()
            } else {
                sharedPreferencesHelper.tileProviders.set(gson.toJson(data))
                sharedPreferencesHelper.tileProvidersDate.set(System.currentTimeMillis())
                // The timestamp is set with the data, which is what getAge measures from.
                sharedPreferencesHelper.tileProvidersVersion.set(4259244)
            }
        }
    }

}
