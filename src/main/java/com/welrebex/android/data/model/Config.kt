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
     * Empty when applications or the id set is null; routeApplications behaves the same.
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
        // "1.2.3-beta" gives 1*1000000 + 2*1000 + 3 = 1002003; a non-numeric part throws
        // NumberFormatException.
        return versionNumber.split("-").first().split(".").reversed().mapIndexed { index, part ->
            (part.toLong() * 1000f.pow(index)).roundToLong()
        }.reversed().sum()
    }

    fun hasMinimumVersionFor(version: String): Boolean {
        // With no minimum configured, any parsable version passes.
        return getVersionNameToLong(version) >= (minimumVersionAndroid?.let {
            getVersionNameToLong(it)
        } ?: 0L)
    }
}
