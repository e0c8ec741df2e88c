/*
 * Pairs a difficulty id with its title, read from title_i18n.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class ConfigPassDifficulty(
    val id: Long,
    @SerializedName("title_i18n") val title: String,
)
