/*
 * Holds the app's configuration sections and derives two things from them: which applications may
 * receive route or historic exports, and whether an app version meets the minimum Android version.
 * Versions are compared by padding both to the same number of parts and folding each into a single
 * Long.
 */
package com.welrebex.android.data.model

import kotlin.math.pow
import kotlin.math.roundToLong

data class Config(
    val appRating: ConfigAppRating,
    val elevation: ConfigElevation,
    val livetrack: ConfigAppLiveTrack,
    val media: ConfigMedia,
    val route: ConfigRoute,
    val pass: ConfigPass,
    val photon: ConfigPhoton,
    val support: ConfigSupport,
    val terms: ConfigTerms,
    val tilesDownload: ConfigTilesDownload,
    val exportRouteApplicationIds: Set<Long>? = null,
    val exportHistoricApplicationIds: Set<Long>? = null,
    val applications: List<Application>? = null,
    val devices: List<Device>? = null,
    val minimumVersionAndroid: String? = null
) {
    /**
     * An application is kept only if its id is in the historic export set; a null list or null set
     * yields none.
     */
    val historicApplications: List<Application>
        get() = applications
            ?.filter { exportHistoricApplicationIds?.contains(it.id) == true }
            ?: emptyList()

    val routeApplications: List<Application>
        get() = applications
            ?.filter { exportRouteApplicationIds?.contains(it.id) == true }
            ?: emptyList()

    // Weights each dot-separated part by a power of 1000, the last part lowest; any "-" suffix is ignored.
    private fun getVersionNameToLong(versionNumber: String): Long {
        return versionNumber.split("-").first().split(".").reversed().mapIndexed { index, part ->
            (part.toLong() * 1000f.pow(index)).roundToLong()
        }.reversed().sum()
    }

    // Appends ".0" parts so the version has at least the given number of dot-separated parts.
    private fun padVersion(versionNumber: String, parts: Int): String {
        val numbers = versionNumber.split("-").first().split(".")
        return (numbers + List(maxOf(0, parts - numbers.size)) { "0" }).joinToString(".")
    }

    fun hasMinimumVersionFor(version: String): Boolean {
        // E.g. "2.1" against a minimum of "2.0.5" pads both to three parts, and 2001000 >= 2000005
        // is true; with no minimum, any version passes.
        val parts = maxOf(
            version.split("-").first().split(".").size,
            minimumVersionAndroid?.split("-")?.first()?.split(".")?.size ?: 0
        )
        return getVersionNameToLong(padVersion(version, parts)) >= (minimumVersionAndroid?.let {
            getVersionNameToLong(padVersion(it, parts))
        } ?: 0L)
    }
}
