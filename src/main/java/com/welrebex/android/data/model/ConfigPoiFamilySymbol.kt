/*
 * Symbol entry that Gson can parse and that Parcelize lets Android components pass to each other.
 */
package com.welrebex.android.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the CREATOR that lint asks for.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ConfigPoiFamilySymbol(
    val id: Long,
    val type: String,
    val htmlCode: String,
    @SerializedName("i18n") val title: String
) : Parcelable
