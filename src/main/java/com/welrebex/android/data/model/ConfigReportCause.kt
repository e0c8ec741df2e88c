/*
 * Report cause pair; Gson maps its JSON key i18n to title.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class ConfigReportCause(
    val cause: String,
    @SerializedName("i18n") val title: String
)
