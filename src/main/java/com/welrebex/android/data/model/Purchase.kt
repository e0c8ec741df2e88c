/*
 * Models one purchase parsed by Gson, reading title, description and cover from their i18n keys,
 * and works out from endAt whether it is active.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName
import java.time.Instant

data class Purchase(
    val id: Long,
    val storeCode: String,
    @SerializedName("title_i18n") val title: String,
    val durationInMonth: Int,
    val price: Float,
    val type: PurchaseType? = null,
    val formattedPrice: String? = null,
    val currencyCode: String? = null,
    val logo: String? = null,
    @SerializedName("description_i18n") val description: String? = null,
    @SerializedName("cover_i18n") val cover: String? = null,
    val thumbnails: List<String>? = null,
    val startAt: Instant? = null,
    val endAt: Instant? = null,
    val isRenewable: Boolean? = null,
    val isAcknowledged: Boolean? = null
) {
    fun isActive(): Boolean {
        // Active only while endAt is after now; a null endAt falls back to now, which is not after
        // now, so it reads as inactive.
        return (endAt ?: Instant.now()) > Instant.now()
    }

    fun isActiveAndAcknowledged(): Boolean {
        // A null isAcknowledged counts as not acknowledged.
        return isActive() && isAcknowledged == true
    }
}
