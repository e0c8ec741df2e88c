/*
 * Keeps the user's route folders and their route membership in step with FolderApi. Each change is
 * first sent to the API, then the folder list held in `data` is rebuilt and passed to refresh.
 * listRefresher is told about the Folders category, and about each folder whose routes changed.
 * The list is stored as Gson JSON in preferences, next to a save time that getAge measures from.
 * Route ids per folder live only on this side, because getRemoteDataSingle copies them onto each
 * fetched folder from the list already held.
 */
package com.welrebex.android.data.repository

import api.FolderApi
import app.loadstate.CategoryFilterSet
import app.notifications.PreferencesHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.model.ListDataResultWithMeta
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.remote.PatchFolder
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The parent gets 1.hours and a lambda, so scaleRepositoryDuration is read each time the lambda
 * runs rather than once at construction.
 */
@Singleton
class UserRouteFoldersRepository @Inject constructor(
    private val userRouteFoldersApiInterface: FolderApi,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val listRefresher: CategoryFilterSet,
    private val gson: Gson
) : RxDataRepository<List<Folder>>(
    1.hours,
    { sharedPreferencesHelper.scaleRepositoryDuration.get() }
) {
    // Sort key last sent to listFolders. It is null until getRemoteDataSingle stores the list-name
    // ascending default, and sort compares against it.
    private var sorting: String? = null

    // Sends one updateFolder per folder, each adding all routeIds. flatMapCompletable runs them
    // concurrently and fails on the first error, and then the local update is skipped. Empty
    // folderIds skips the API and still refreshes.
    fun addFoldersRoutes(folderIds: Set<Long>, routeIds: Set<Long>): Completable {
        return folderIds.toObservable().flatMapCompletable { folderId ->
            userRouteFoldersApiInterface.updateFolder(
                folderId,
                PatchFolder(addRoutes = routeIds)
            )
        }
            .andThen(Completable.defer {
                // Inside defer, so data is read after the API calls finish rather than when the
                // Completable is built. Only folders already present in data get a per-folder
                // filter.
                listRefresher.addFilters(
                    RouteFilter.CategoryFilter.Folders,
                    *(data ?: emptyList())
                        .filter { it.id in folderIds }
                        .map {
                            RouteFilter.CategoryFilter.Folder(
                                it.id,
                                it.name
                            )
                        }.toTypedArray()
                )

                // A failed fetch becomes an empty list, so the local merge below still runs and
                // the call does not fail.
                refreshFromRemote()
                    .onErrorReturnItem(emptyList())
                    .flatMap {
                        // Route ids are merged as a set union. The count keeps the remote value,
                        // or without one grows by the ids not yet known, so {1, 2} plus {2, 3} adds 1.
                        refresh(
                            data?.map { folder ->
                                folder.takeUnless { folderIds.contains(folder.id) }
                                    ?: folder.copy(
                                        routesCount = if (it.isEmpty()) {
                                            folder.routesCount + (routeIds - (folder.routeIds ?: emptySet())).size
                                        } else {
                                            folder.routesCount
                                        },
                                        routeIds = ((folder.routeIds ?: emptySet()) + routeIds).toSet()
                                    )
                            } ?: emptyList()
                        )
                    }.ignoreElement()
            })
    }

    // Only after the API delete completes are all entries with that id dropped; null data
    // refreshes with an empty list.
    fun deleteFolder(folderId: Long): Completable {
        return userRouteFoldersApiInterface.deleteFolder(folderId)
            .andThen(Single.defer {
                listRefresher.addFilters(RouteFilter.CategoryFilter.Folders)
                refresh(data?.toMutableList()?.also { it.removeAll { it.id == folderId } } ?: emptyList())
            })
            .ignoreElement()
    }

    // Time since setLocalDataSingle last stamped the list; a stamp of 1,000 ms with a clock of
    // 3,601,000 ms gives 1 hour.
    override fun getAge() = (System.currentTimeMillis() - sharedPreferencesHelper.userRouteFoldersDate.get()).toDuration(
        DurationUnit.MILLISECONDS
    )

    // Passes straight to the API and neither reads nor changes the cached list or the stored
    // sorting.
    fun getFolderRoutes(
        folderId: Long,
        routeIds: Set<Long>?,
        sorting: String?,
        offset: Int,
        limit: Int
    ): Single<ListDataResultWithMeta<Route>> {
        return userRouteFoldersApiInterface.getFolderRoutes(folderId, routeIds, sorting, offset, limit)
    }

    override fun getLocalDataSingle(): Single<List<Folder>> {
        // The preferences are read only on subscription. A null parse result becomes a
        // missingLocalDataException error instead of a null list.
        return Single.fromCallable {
            gson.fromJson<List<Folder>>(
                sharedPreferencesHelper.userRouteFolders.get(),
                TypeToken.getParameterized(ArrayList::class.java, Folder::class.java).type
            )
                ?: throw missingLocalDataException
        }
    }

    // Uses the stored key, or else the name-ascending default, which is then kept. Whatever
    // routeIds a fetched folder carries is replaced by those of the held folder with the same id,
    // or by an empty set for an unknown folder.
    override fun getRemoteDataSingle(): Single<List<Folder>> {
        return userRouteFoldersApiInterface.listFolders(
            this.sorting ?: RouteFilter.Filter.SortingFilter(
                SortingTarget.LIST_NAME, SortingDirection.ASCENDING
            ).sortKey.also { this.sorting = it }
        )
            .map { result ->
                result.data.map { folder ->
                    folder.copy(
                        routeIds = data?.firstOrNull { it.id == folder.id }?.routeIds ?: emptySet()
                    )
                }
            }
    }

    // False when data is null or no folder lists the route; folders with null routeIds count as
    // not containing it.
    fun isInAnyFolder(routeId: Long) = data?.any { it.routeIds?.contains(routeId) == true } == true

    // Only the first entry with the id gets the new name. An unknown id leaves the list unchanged
    // but still refreshes it and registers the filter.
    fun patchFolderName(folderId: Long, folderName: String): Completable {
        return userRouteFoldersApiInterface.updateFolder(
            folderId,
            PatchFolder(name = folderName)
        )
            .andThen(Single.defer {
                listRefresher.addFilters(RouteFilter.CategoryFilter.Folders)
                refresh(
                    (data ?: emptyList()).toMutableList().apply {
                        indexOfFirst { it.id == folderId }.takeIf { it >= 0 }
                            ?.also { this[it] = this[it].copy(name = folderName) }
                    }
                )
            })
            .ignoreElement()
    }

    // Makes the route belong to exactly newFolders, as judged against the membership held in data
    // before the call.
    fun patchRouteFolders(routeId: Long, newFolders: Set<Long>): Completable {
        // First get the list of folders the route actually changes, so we don't need to update all folders
        val initialFolderIds = (data ?: emptyList())
            .filter { folder -> folder.routeIds?.contains(routeId) == true }
            .map { folder -> folder.id }
        // Symmetric difference of old and new membership. With the route in {1, 2} and newFolders
        // {2, 3}, folders 1 and 3 change and folder 2 is left alone.
        val folderIdsWithChanges = if (initialFolderIds.toSet() == newFolders.toSet())
            emptySet() else
            initialFolderIds.filter { folderId -> folderId !in newFolders }.toMutableSet()
                .also { it += newFolders.filter { folderId -> folderId !in initialFolderIds } }

        // Each changed folder gets exactly one of addRoutes or removeRoutes, and the other stays
        // null. If nothing changed, the deferred block below is swapped for
        // Completable.complete(), so no filter, fetch or refresh happens.
        return folderIdsWithChanges.toObservable()
            .flatMapCompletable { folderId ->
                userRouteFoldersApiInterface.updateFolder(
                    folderId,
                    PatchFolder(
                        addRoutes = folderId.takeIf { it in newFolders && it !in initialFolderIds }?.run { setOf(routeId) },
                        removeRoutes = folderId.takeIf { it !in newFolders && it in initialFolderIds }?.run { setOf(routeId) }
                    )
                )
            }
            .andThen(
                Single.defer {
                    // Register the changed folders for cache invalidation
                    listRefresher.addFilters(
                        RouteFilter.CategoryFilter.Folders,
                        *(data ?: emptyList())
                            .filter { it.id in folderIdsWithChanges }
                            .map {
                                RouteFilter.CategoryFilter.Folder(
                                    it.id,
                                    it.name
                                )
                            }.toTypedArray()
                    )

                    // An error becomes an empty list, and the counts below are then adjusted
                    // locally instead of the call failing.
                    refreshFromRemote()
                        .onErrorReturnItem(emptyList())
                        .flatMap {
                            refresh(
                                data?.map { folder ->
                                    folder.copy(
                                        routesCount = if (it.isEmpty()) {
                                            // Counts move only when the fetch gave an empty list.
                                            // For the route moving from {1, 2} to {2, 3}, folder 3
                                            // with count 4 becomes 5, and folder 1 with count 2
                                            // becomes 1.
                                            when {
                                                folder.id in newFolders && folder.id !in initialFolderIds -> folder.routesCount + 1
                                                folder.id !in newFolders && folder.id in initialFolderIds -> folder.routesCount - 1
                                                else -> folder.routesCount
                                            }
                                        } else {
                                            folder.routesCount
                                        },
                                        routeIds = (folder.routeIds ?: emptySet()).toMutableSet().apply {
                                            // routeIds are rebuilt for every folder, not just the
                                            // changed ones: the route is added where the folder is
                                            // in newFolders and removed everywhere else.
                                            if (folder.id in newFolders)
                                                add(routeId)
                                            else
                                                remove(routeId)
                                        }
                                    )
                                } ?: emptyList()
                            )
                        }
                }.ignoreElement().takeIf { folderIdsWithChanges.isNotEmpty() }
                    ?: Completable.complete()
            )
    }

    // Makes no API call and registers no filter. The route ends up in exactly folderIds, and
    // routesCount is left as is. With null data, the early return completes without refreshing.
    fun patchRouteFoldersLocally(routeId: Long, folderIds: Set<Long>): Completable {
        return data?.map { folder ->
            folder.copy(
                routeIds = (folder.routeIds ?: emptySet()).toMutableSet().apply {
                    if (folder.id in folderIds)
                        add(routeId)
                    else
                        remove(routeId)
                }
            )
        }.run { refresh(this ?: return Completable.complete()) }.ignoreElement()
    }

    fun postFolder(name: String): Single<Folder> {
        // Sends a Folder with id 0 and the given name. The folder in the response, not the one
        // sent, is appended and emitted once refresh succeeds.
        return userRouteFoldersApiInterface.createFolder(Folder(0L, name, null, 0, null, null))
            .flatMap {
                listRefresher.addFilters(RouteFilter.CategoryFilter.Folders)
                refresh(
                    (data ?: emptyList()).toMutableList().apply {
                        add(it.data)
                    }
                ).map { _ -> it.data }
            }
    }

    // Target membership is the folders now listing the route, minus folderId. If the route is not
    // in that folder, the sets are equal and nothing is sent.
    fun removeRouteFolder(routeId: Long, folderId: Long): Completable {
        return patchRouteFolders(
            routeId,
            (data ?: emptyList())
                .filter { it.routeIds?.contains(routeId) == true }
                .map { it.id }
                .toMutableSet()
                .apply { remove(folderId) }
        )
    }

    // An empty target removes the route from every folder that currently lists it.
    fun removeRouteFolders(routeId: Long): Completable {
        return patchRouteFolders(routeId, emptySet())
    }

    // Null clears both the JSON and its save time. Otherwise the current time is saved, so getAge
    // starts again from zero.
    override fun setLocalDataSingle(data: List<Folder>?): Completable = Completable.fromCallable {
        if (data == null) {
            sharedPreferencesHelper.userRouteFolders.delete()
            sharedPreferencesHelper.userRouteFoldersDate.delete()
        } else {
            sharedPreferencesHelper.userRouteFolders.set(gson.toJson(data))
            sharedPreferencesHelper.userRouteFoldersDate.set(System.currentTimeMillis())
        }
    }

    // The same key without forceRefresh goes through refresh(); otherwise the key is stored and a
    // fetch forced. Calling with the default null while a key is stored clears it, and
    // getRemoteDataSingle then falls back to name ascending.
    fun sort(sorting: String? = null, forceRefresh: Boolean = false): Single<List<Folder>> {
        return if (this.sorting == sorting && forceRefresh.not()) {
            refresh()
        } else {
            this.sorting = sorting
            refreshFromRemote()
        }
    }
}
