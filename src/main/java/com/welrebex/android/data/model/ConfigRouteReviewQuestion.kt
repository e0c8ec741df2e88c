/*
 * Review question with a numeric id; Gson reads title from key i18n.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class ConfigRouteReviewQuestion(
    val id: Long,
    @SerializedName("i18n") val title: String
)
