/*
 * Keeps the user's Capabilities, loaded from UserApi and cached in preferences as Gson JSON
 * together with a save time and a version number. The base RxDataRepository works through the
 * local, remote, age and version overrides. The feature helpers answer from whatever data it
 * currently holds.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import api.UserApi
import app.notifications.PreferencesHelper
import com.google.gson.Gson
import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.Feature
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserCapabilitiesRepository @Inject constructor(
    private val userApiInterface: UserApi,
    private val gson: Gson,
    private val sharedPreferencesHelper: PreferencesHelper
) : RxDataRepository<Capabilities>(1.hours, { sharedPreferencesHelper.scaleRepositoryDuration.get() }) {

    override fun getRemoteDataSingle(): Single<Capabilities> {
        return userApiInterface.capabilities.map { it.data}
    }

    override fun setLocalDataSingle(data: Capabilities?): Completable {
        return Completable.fromCallable {
            if (data == null) {
                sharedPreferencesHelper.capability.delete()
                sharedPreferencesHelper.capabilityDate.delete()
                sharedPreferencesHelper.capabilityVersion.delete()
            } else {
                sharedPreferencesHelper.capability.set(gson.toJson(data))
                sharedPreferencesHelper.capabilityDate.set(System.currentTimeMillis())
                // getRemoteVersion returns this same number, so a cache written here reports a
                // matching local version.
                sharedPreferencesHelper.capabilityVersion.set(4259244)
            }
        }
    }

    override fun getAge(): Duration {
        return (System.currentTimeMillis() - sharedPreferencesHelper.capabilityDate.get()).milliseconds
    }

    // Returns the stored number as text, in the same form as getRemoteVersion's constant.
    override fun getLocalVersion(): String = sharedPreferencesHelper.capabilityVersion.get().toString()

    override fun getRemoteVersion(): String = "4259244"

    override fun getLocalDataSingle(): Single<Capabilities> = Single.fromCallable {
            // Gson returns null for a null string, so a missing entry surfaces as
            // missingLocalDataException rather than a null result.
            gson.fromJson(sharedPreferencesHelper.capability.get(), Capabilities::class.java)
                ?: throw missingLocalDataException
        }

    // When no Capabilities are held, these helpers return null or false. Inside run, the calls go
    // to the held Capabilities instance.
    fun <T> getFeatureValue(feature: Feature): T? = data?.run { getFeatureValue(feature) }
    fun hasFeature(feature: Feature): Boolean = data?.run { hasFeature(feature) } ?: false
    fun hasMap(mapId: String): Boolean = data?.run { hasMap(mapId) } ?: false
    fun hasReachFeatureLimit(feature: Feature, childCount: Int): Boolean = data?.run { hasReachFeatureLimit(feature, childCount) } ?: false

}
