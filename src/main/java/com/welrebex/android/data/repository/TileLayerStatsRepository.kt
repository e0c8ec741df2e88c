/*
 * Times how long each set of tile layers is in use and keeps per-layer, per-day totals in
 * preferences as (layer id, ISO date, seconds) triples, then posts them to the tile provider API.
 * startUsing and stop first credit the time elapsed since the previous startUsing to the layers
 * then active. Uploading happens in getRemoteDataSingle, which deletes each triple once its post
 * succeeds. The stored usage timestamp gives the data's age.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import api.TileProviderApi
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.model.TileProviderLayerStats
import java.time.LocalDate
import app.notifications.PreferencesHelper
import app.util.formatIsoDate
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit.MILLISECONDS
import kotlin.time.toDuration
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TileLayerStatsRepository @Inject constructor(
    private val tileProviderApiInterface: TileProviderApi,
    private val sharedPreferencesHelper: PreferencesHelper
) : RxDataRepository<Unit>(
    24.hours,
    { sharedPreferencesHelper.scaleRepositoryDuration.get() }){

    // Layers being timed since startTimer, in epoch milliseconds; startTimer is 0 until the first
    // startUsing.
    private val currentLayers = mutableListOf<TileProviderLayer>()
    private var startTimer = 0L


    private fun saveCurrentLayerUsage() {
        val now = System.currentTimeMillis()
        // Whole seconds only, so 2500 ms counts as 2.
        val dif = (now - startTimer) / 1000

        // Under one second of use is dropped, but the layers are still cleared.
        if (dif <= 0) {
            currentLayers.clear()
            return
        }
        val date = now.formatIsoDate()
        val layers = currentLayers.toList()
        var currentDataSet = sharedPreferencesHelper.layersUsage.toMutableList()
        layers.forEach {
            // The date is taken when saving, so a session spanning midnight is credited entirely
            // to the later day.
            val tripleToIncrement = currentDataSet.find { triple -> triple.first == it.id && triple.second == date }

            tripleToIncrement?.apply {
                // Replaces the matching triple with a summed copy, e.g. 30 stored plus 12 elapsed
                // gives 42.
                currentDataSet.add(
                    Triple(
                        first,
                        second,
                        this.third + dif
                    )
                )
                currentDataSet.remove(this)
            } ?: run {
                currentDataSet.add(
                    Triple(
                        it.id,
                        date,
                        dif
                    )
                )
            }
            // Writes back after every layer, not once at the end.
            sharedPreferencesHelper.layersUsage = currentDataSet
        }
        currentLayers.clear()
    }

    fun forceRefreshFromRemote(): Single<Unit> {
        // doFinally stamps the time whether the refresh succeeds or fails.
        return refreshFromRemote().doFinally {
            sharedPreferencesHelper.layersUsageDate.set(System.currentTimeMillis())
        }
    }

    override fun getAge(): Duration {
        val now = System.currentTimeMillis()
        val set = sharedPreferencesHelper.layersUsageDate.get()
        return (now - set).toDuration(MILLISECONDS)
    }

    override fun getLocalDataSingle(): Single<Unit> {
        return Single.just(Unit)
    }

    override fun getRemoteDataSingle(): Single<Unit> {
        // Earlier days are always sent; today's totals are sent only when isValid() is true. The
        // concatMap posts one triple at a time.
        return sharedPreferencesHelper.layersUsage.filter { LocalDate.parse(it.second) < LocalDate.now() || isValid() }.toObservable()
            .concatMapCompletable { triple ->
                val (layerId, date, duration) = triple
                tileProviderApiInterface.postLayerStats(layerId, TileProviderLayerStats(duration, date))
                    .andThen(Single.just(true))
                    .onErrorResumeNext { Single.just(false) }
                    .doOnSuccess {
                        if (it) {
                            // Rereads preferences so usage saved during the upload is kept,
                            // matching on id and date joined as strings.
                            val newList = sharedPreferencesHelper.layersUsage.filter {
                                (layerId.toString() + date) != ("" + it.first + it.second)
                            }
                            sharedPreferencesHelper.layersUsage = newList
                        }
                    }.ignoreElement()
            }.toSingleDefault(Unit)
    }

    override fun setLocalDataSingle(data: Unit?): Completable {
        return Completable.fromCallable {
            // A null value clears the timestamp.
            if (data == null) {
                sharedPreferencesHelper.layersUsageDate.delete()
            } else {
                sharedPreferencesHelper.layersUsageDate.set(System.currentTimeMillis())
            }
        }
    }

    fun startUsing(layers: List<TileProviderLayer>){
        // An equal list keeps the running timer.
        if(layers == currentLayers)return
        // Also empties currentLayers before the new layers are added.
        saveCurrentLayerUsage()
        startTimer = System.currentTimeMillis()
        this.currentLayers.addAll(layers)
    }

    //Save before stop repository
    fun stop() {
        // Without this call, time since the last startUsing is never recorded.
        saveCurrentLayerUsage()
    }

}
