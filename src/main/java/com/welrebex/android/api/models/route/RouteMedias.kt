/*
 * Wraps the route media list that Gson reads from the "media" key, made Parcelable so it can
 * travel in Android bundles and intents.
 */
package com.welrebex.android.api.models.route

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RouteMedias(@SerializedName("media") val medias: List<RouteMedia>) : Parcelable
