/*
 * Keeps the set of the user's device ids in preferences as a comma-joined string with a save time,
 * and refetches it from the device API through the RxDataRepository base, which gets one hour and
 * a scale read from preferences. Other calls go straight to the API; linking or unlinking a route
 * then adds an on-device filter to the category filter set.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import api.DeviceApi
import app.loadstate.CategoryFilterSet
import app.notifications.PreferencesHelper
import com.welrebex.android.data.model.ListDataResultWithMeta
import com.welrebex.android.data.model.Route
import com.welrebex.android.ui.base.fragment.RouteFilter
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserDevicesRepository @Inject constructor(private val userDevicesApiInterface: DeviceApi, private val listRefresher: CategoryFilterSet, private val sharedPreferencesHelper: PreferencesHelper):
    RxDataRepository<Set<Long>>(1.hours, { sharedPreferencesHelper.scaleRepositoryDuration.get() }) {

    // A stored value containing "{" is not a comma-separated id list and counts as missing
    override fun getLocalDataSingle(): Single<Set<Long>> = Single.fromCallable {
        // Entries that do not parse as Long are dropped, so "3,x,5" reads as {3, 5}.
        sharedPreferencesHelper.userDevices.get().takeUnless { it.contains("{") }?.split(",")?.mapNotNull { it.toLongOrNull() }?.toSet() ?: throw missingLocalDataException
    }

    override fun getRemoteDataSingle(): Single<Set<Long>> {
        return userDevicesApiInterface.listDeviceIds().map { it.data.toSet() }
    }

    override fun setLocalDataSingle(data: Set<Long>?): Completable = Completable.fromCallable {
        if (data != null) {
            sharedPreferencesHelper.userDevices.set(data.joinToString(separator = ","))
            // The save time is what getAge measures from, so it is written together with the ids.
            sharedPreferencesHelper.userDevicesDate.set(System.currentTimeMillis())
        } else {
            sharedPreferencesHelper.userDevices.delete()
            sharedPreferencesHelper.userDevicesDate.delete()
        }
    }
    // Age is now minus the saved time, so ids saved 7,200,000 ms ago are two hours old.
    override fun getAge() = (System.currentTimeMillis() - sharedPreferencesHelper.userDevicesDate.get()).milliseconds

    /** Fetches the user's devices again: true when the set differs from the one held before. */
    fun checkDevicesChanged(): Single<Boolean> {
        // The held set is taken before the refetch so the new set is compared with the old one.
        val before = data
        return refreshFromRemote().map { it != before }
    }

    fun deleteDevice(deviceId: Long): Completable {
        // If the refetch fails after the delete succeeds, the held set minus the deleted id is
        // used, so {4, 7} minus 7 gives {4}; that set is then passed to refresh.
        return userDevicesApiInterface.deleteDevice(deviceId)
            .andThen(refreshFromRemote().onErrorResumeWith(Single.defer { asyncData }.map { it.toMutableList().also { list -> list.remove(deviceId) }.toSet() }))
            .flatMap { refresh(it) }
            .ignoreElement()
    }

    // The filter is added only once the unlink completes.
    fun deleteUserDeviceRoute(deviceId: Long, routeId: Long) =
        userDevicesApiInterface.unlinkRoute(deviceId, routeId).doOnComplete {
            listRefresher.addFilters(RouteFilter.CategoryFilter.OnDevice())
        }

    fun getUserDeviceRoutes(deviceId: Long, page: Int, pageSize: Int): Single<ListDataResultWithMeta<Route>> {
        // Each returned route is given the requested deviceId.
        return userDevicesApiInterface.getDeviceRoutes(deviceId, page, pageSize).map { resBody ->
            resBody.copy(data = resBody.data.map { it.copy(deviceId = deviceId) })
        }
    }

    fun postUserDeviceRoute(deviceId: Long, routeId: Long) =
        userDevicesApiInterface.linkRoute(deviceId, routeId).doOnComplete { listRefresher.addFilters(RouteFilter.CategoryFilter.OnDevice()) }
}
