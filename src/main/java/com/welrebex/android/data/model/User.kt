/*
 * Holds a user's profile, consent time and nullable route flags, and derives checks from them; a
 * null flag counts as false.
 */
package com.welrebex.android.data.model

import java.time.Instant

data class User(
    val id: Long,
    val hash: String,
    val email: String,
    val emailState: EmailState,
    val firstname: String?,
    val username: String?,
    val isPublic: Boolean,
    val activities: List<RouteActivityId>,
    val preferenceUnit: SystemUnit,
    val termsAcceptedAt: Instant?,
    val deletedAt: Instant? = null,
    val welrebexProduct: Boolean?,
    val welrebexPartners: Boolean?,
    val hasCreatedRoutes: Boolean?,
    val hasRoutesInFavorites: Boolean?,
    val hasRoutesInFolders: Boolean?
) {
    /**
     * Favorites do not count here: a user with only hasRoutesInFavorites true gets false.
     */
    val hasRoute: Boolean
        get() = hasCreatedRoutes == true || hasRoutesInFolders == true

    val hasRoutesInFavoritesOrFolders: Boolean
        get() = hasRoutesInFavorites == true || hasRoutesInFolders == true

    fun isEmailConfirmed() = emailState == EmailState.CONFIRMED

    /**
     * Needs accepted terms, both names non-null and no deletion time; an empty name still passes.
     */
    fun isOk() = termsAcceptedAt != null && firstname != null && username != null && deletedAt == null
}
