/*
 * Describes a partial update to a user, where a null field means the value is left unchanged.
 * Three flags tell which groups of fields carry changes: profile, activities and newsletters.
 * patch applies the non-null values to a local User copy.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class PatchUser(
    val email: String? = null,
    val password: String? = null,
    val firstname: String? = null,
    val username: String? = null,
    val isPublic: Boolean? = null,
    val activities: Set<Long>? = null,
    val preferenceUnit: SystemUnit? = null,
    @SerializedName("welrebex-product")
    val welrebexProduct: Boolean? = null,
    @SerializedName("welrebex-partner")
    val welrebexPartners: Boolean? = null,
    val healthData: Boolean? = null,
    val firstSeen: String? = null
) {
    /**
     * The flag counts password but not activities, the newsletter flags or healthData.
     */
    val mayPatchUser: Boolean
        get() = email != null ||
                password != null ||
                firstname != null ||
                username != null ||
                isPublic != null ||
                preferenceUnit != null ||
                firstSeen != null
    val mayPatchActivities: Boolean
        get() = activities != null

    val mayPatchNewsletters: Boolean
        get() = welrebexProduct != null || welrebexPartners != null

    /**
     * Password, healthData and firstSeen are not copied into the User. A newsletter flag that is
     * null in both objects becomes false rather than staying null.
     */
    fun patch(user: User): User =
        user.copy(
            email = email ?: user.email,
            firstname = firstname ?: user.firstname,
            username = username ?: user.username,
            isPublic = isPublic ?: user.isPublic,
            activities = activities?.map { RouteActivityId(it) } ?: user.activities,
            preferenceUnit = preferenceUnit ?: user.preferenceUnit,
            welrebexProduct = welrebexProduct ?: (user.welrebexProduct == true),
            welrebexPartners = welrebexPartners ?: (user.welrebexPartners == true)
        )
}
