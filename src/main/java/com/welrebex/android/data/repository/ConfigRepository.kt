/*
 * Caches the app Config as JSON in preferences, with its save time and version. It builds a fresh
 * Config by combining three settings-service calls. It also exposes route colours from the cached
 * config merged with the user's colour preferences. The base class receives a 24-hour duration and
 * a lambda that reads scaleRepositoryDuration.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import api.SettingsService
import app.notifications.PreferencesHelper
import com.google.gson.Gson
import com.welrebex.android.data.model.Config
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigRepository @Inject constructor(private val configApiInterface: SettingsService,
                       private val gson: Gson,
        private val sharedPreferencesHelper: PreferencesHelper) : RxDataRepository<Config>(
        24.hours,
        { sharedPreferencesHelper.scaleRepositoryDuration.get() }) {

    override fun getAge(): Duration {
        // The age is the current time minus the stored configDate.
        return System.currentTimeMillis().minus(sharedPreferencesHelper.configDate.get()).toDuration(DurationUnit.MILLISECONDS)
    }

    override fun getLocalDataSingle(): Single<Config> {
        return Single.fromCallable {
            // This throws missingLocalDataException when the stored JSON parses to null.
            gson.fromJson(sharedPreferencesHelper.config.get(), Config::class.java) ?: throw missingLocalDataException
        }
    }

    override fun getLocalVersion(): String {
        return sharedPreferencesHelper.configVersion.get().toString()
    }

    override fun getRemoteDataSingle(): Single<Config> {
        // zip subscribes to all three calls and emits only after each one succeeds. An error from
        // any of them fails the whole Single. The settings object is copied with the application
        // lists and devices from the other two responses.
        return Single.zip(configApiInterface.settings.map { it.data }, configApiInterface.applications.map { it.data }, configApiInterface.devices.map { it.data }) { settings, applicationLists, devices ->
             settings.copy(exportRouteApplicationIds = applicationLists.exportRouteApplicationIds,
                     exportHistoricApplicationIds = applicationLists.exportHistoricApplicationIds,
                     applications = applicationLists.applications,
                     devices = devices)
        }
    }

    override fun getRemoteVersion(): String {
        // This matches the version written in setLocalDataSingle.
        return "4259244"
    }

    fun getRouteColorsObservable(): Observable<Pair<IntArray, Triple<Int, Int, Int>>> {
        // Each config emitted by dataObservable is reduced to its route editor colours.
        val getDataObservable = dataObservable.map { it.route.editorColorsInt }
        // combineLatest waits until all four sources have emitted once. After that, a change in
        // any source emits a new pair. onErrorComplete ends the stream quietly instead of passing
        // on an error.
        return Observable.combineLatest(getDataObservable,
                sharedPreferencesHelper.routeColorObservable,
                sharedPreferencesHelper.traceColorObservable,
                sharedPreferencesHelper.createRouteColorObservable,
                { editorColors, displaySelection, traceQuality, createRouteSelection ->
                    editorColors to Triple(displaySelection, traceQuality, createRouteSelection)
                }).onErrorComplete()
    }

    override fun setLocalDataSingle(config: Config?): Completable {
        return Completable.fromCallable {
            // A null config removes the data, the date and the version together.
            if (config == null) {
                sharedPreferencesHelper.config.delete()
                sharedPreferencesHelper.configDate.delete()
                sharedPreferencesHelper.configVersion.delete()
            } else {
                sharedPreferencesHelper.config.set(gson.toJson(config))
                sharedPreferencesHelper.configDate.set(System.currentTimeMillis())
                sharedPreferencesHelper.configVersion.set(4259244)
            }
        }
    }

}
