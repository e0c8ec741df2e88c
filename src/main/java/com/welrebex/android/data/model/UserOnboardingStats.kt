/*
 * Non-null route flags, unlike the nullable copies held on User.
 */
package com.welrebex.android.data.model

data class UserOnboardingStats(
    val hasCreatedRoutes: Boolean,
    val hasRoutesInFavorites: Boolean,
    val hasRoutesInFolders: Boolean
)
