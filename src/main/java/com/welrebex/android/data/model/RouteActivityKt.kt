/*
 * Provides array helpers for RouteActivity that map activities to picker items, sort them by name
 * and filter them by id. Both sorts compare nameRes values with a StringResourceComparator built
 * from the given Context. They also place RouteActivity.OTHER behind every other activity. Each
 * helper returns a new array and leaves the receiver unchanged.
 */
@file:JvmName("RouteActivityKt")

package com.welrebex.android.data.model

import android.content.Context

/**
 * The items keep the array's order and copy each activity's id, iconRes and nameRes.
 */
val Array<RouteActivity>.asListPickerItems: List<ListPickerItem>
    get() = map { item -> ListPickerItemImpl(item.id, item.iconRes, item.nameRes) }

// The activity with id 2 is always sorted last.
fun Array<RouteActivity>.sortByName(context: Context): Array<RouteActivity> {
    return sortedWith(Comparator { a, b ->
        if (a.id == RouteActivity.OTHER.id) {
            // This check runs before the name comparison, so OTHER trails regardless of its name.
            return@Comparator 1
        }
        if (b.id == RouteActivity.OTHER.id) {
            return@Comparator -1
        }
        return@Comparator StringResourceComparator(context).compare(a.nameRes, b.nameRes)
    }).toTypedArray()
}

fun Array<RouteActivity>.sortByNameWithFavoritesFirst(
    context: Context,
    favoriteIds: Set<Long>,
): Array<RouteActivity> {
    // Favorite status is checked first, so a favorite OTHER still precedes all non-favorites and
    // only trails the other favorites.
    return sortedWith(Comparator { a, b ->
        if (favoriteIds.contains(a.id) && !favoriteIds.contains(b.id)) {
            return@Comparator -1
        }
        if (favoriteIds.contains(b.id) && !favoriteIds.contains(a.id)) {
            return@Comparator 1
        }
        if (a.id == RouteActivity.OTHER.id) {
            return@Comparator 1
        }
        if (b.id == RouteActivity.OTHER.id) {
            return@Comparator -1
        }
        return@Comparator StringResourceComparator(context).compare(a.nameRes, b.nameRes)
    }).toTypedArray()
}

/**
 * The result keeps the receiver's order, and ids with no matching activity are ignored. An empty
 * set gives an empty array.
 */
fun Array<RouteActivity>.subSet(ids: Set<Long>): Array<RouteActivity> {
    val data = arrayListOf<RouteActivity>()
    this.forEach {
        if (ids.contains(it.id)) {
            data.add(it)
        }
    }
    return data.toTypedArray()
}
