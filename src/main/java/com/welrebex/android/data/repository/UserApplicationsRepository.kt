/*
 * Keeps the set of application ids linked to the user, cached in preferences as a comma-separated
 * string with a save timestamp, and loaded from ApplicationApi otherwise. The base
 * RxDataRepository reads through the local, remote and age overrides. postApplication and
 * deleteApplication change the server first and then pass a new set to refresh. If the list cannot
 * be reloaded after a change, the cached set is patched locally instead. The link methods delete
 * an application when the server answers with code 460.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import api.ApplicationApi
import app.notifications.PreferencesHelper
import com.welrebex.android.data.remote.RedirectUrlBody
import retrofit2.HttpException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The base class receives a one-hour duration and a lambda that reads scaleRepositoryDuration each
 * time it is called.
 */
@Singleton
class UserApplicationsRepository @Inject constructor(
    private val userApplicationsApiInterface: ApplicationApi,
    private val sharedPreferencesHelper: PreferencesHelper
) : RxDataRepository<Set<Long>>(
    1.hours,
    { sharedPreferencesHelper.scaleRepositoryDuration.get() }) {

    override fun getLocalDataSingle(): Single<Set<Long>> = Single.fromCallable {
            var listString: String? = sharedPreferencesHelper.userApplications.get()
            // A stored value containing a brace is not a comma list, so it is treated as absent
            // and missingLocalDataException is thrown.
            if (listString!!.contains("{")) listString = null
            if (listString != null) {
                // Entries that do not parse are dropped, so "3,x,7" yields the set {3, 7}.
                listString.split(",").mapNotNull { v -> v.toLongOrNull() }.toSet()
            } else throw missingLocalDataException
        }

    override fun getRemoteDataSingle(): Single<Set<Long>> {
        return userApplicationsApiInterface.listApplicationIds().map { it.data.toSet() }
    }

    override fun setLocalDataSingle(data: Set<Long>?): Completable {
        return Completable.fromCallable {
            // Null clears the list and its timestamp together, and a save writes both, so getAge
            // always refers to the stored list.
            if (data == null) {
                sharedPreferencesHelper.userApplications.delete()
                sharedPreferencesHelper.userApplicationsDate.delete()
            } else {
                sharedPreferencesHelper.userApplications.set(data.joinToString(","))
                sharedPreferencesHelper.userApplicationsDate.set(System.currentTimeMillis())
            }
        }
    }

    fun postApplication(applicationId: Long, redirectUrl: String): Completable {
        return userApplicationsApiInterface.updateApplication(
            applicationId,
            RedirectUrlBody(redirectUrl)
        ).andThen(
            // if the remote list can't be loaded, add the id to the cached list instead
            getRemoteDataSingle().onErrorResumeWith(
                Single.defer { asyncData }.map { data -> data.toMutableList().run { add(applicationId); toSet() } })
        )
            .flatMap {
                // refresh receives the server list, or the patched cached list when the reload
                // failed.
                refresh(it)
            }.ignoreElement()
    }

    fun deleteApplication(applicationId: Long): Completable {
        return userApplicationsApiInterface.deleteApplication(applicationId).andThen(
            // if the remote list can't be loaded, remove the id from the cached list instead
            refreshFromRemote().onErrorResumeWith(
                Single.defer { asyncData }.map { data -> data.toMutableList().run { remove(applicationId); toSet() } })
        ).flatMap {
            refresh(it)
        }.ignoreElement()
    }

    override fun getAge(): Duration {
            // Age is the wall-clock gap since the last save, so a save 90,000 ms ago gives 90
            // seconds.
            return (System.currentTimeMillis() - sharedPreferencesHelper.userApplicationsDate.get()).milliseconds
        }

    fun postUserApplicationRoute(applicationId: Long, routeId: Long): Completable {
        return userApplicationsApiInterface.linkRoute(applicationId, routeId).onErrorResumeNext { e ->
            // on HTTP 460 the application is deleted before the error is passed on
            if(e is HttpException && e.code() == 460)
                // onErrorComplete discards any failure of the delete, so the caller always
                // receives the original 460 exception. Other errors pass through unchanged.
                deleteApplication(applicationId).onErrorComplete().andThen(Completable.error(e))
            else Completable.error(e)
        }
    }

    fun postUserApplicationTrace(applicationId: Long, traceId: Long): Completable {
        return userApplicationsApiInterface.linkHistoric(applicationId, traceId).onErrorResumeNext { e ->
            // on HTTP 460 the application is deleted before the error is passed on
            if(e is HttpException && e.code() == 460)
                // Same handling as postUserApplicationRoute, applied to a historic trace link.
                deleteApplication(applicationId).onErrorComplete().andThen(Completable.error(e))
            else Completable.error(e)
        }
    }
}
