/*
 * Creates a server session at most about once per 24 hours (scaled by a preference) by treating
 * the session as a Unit-valued cached repository. A remote load posts a new session through
 * UserRepository, and the stored session timestamp gives the cache age.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import app.notifications.PreferencesHelper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserSessionRepository @Inject constructor(
    private val userRepository: UserRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
) : RxDataRepository<Unit>(24.hours,
    { sharedPreferencesHelper.scaleRepositoryDuration.get() }
) {

    // Nothing is stored apart from the timestamp, so local data is always Unit.
    override fun getLocalDataSingle(): Single<Unit> = Single.just(Unit)

    override fun getRemoteDataSingle(): Single<Unit> = userRepository
            .postSession()
            .toSingleDefault(Unit)

    override fun getAge(): Duration {            val time = System.currentTimeMillis()
            return (time - sharedPreferencesHelper.sessionDate.get()).milliseconds }

    // Writes or deletes the timestamp right away and returns null instead of a Completable.
    override fun setLocalDataSingle(data: Unit?): Completable? {
        if (data == null)
            sharedPreferencesHelper.sessionDate.delete()
        else
            sharedPreferencesHelper.sessionDate.set(System.currentTimeMillis())
        return null
    }
}
