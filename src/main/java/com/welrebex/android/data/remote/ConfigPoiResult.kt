/*
 * Pairs a list of POI families with their metadata; both are non-null and have no defaults.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import com.welrebex.android.data.model.ConfigPoiFamily
import com.welrebex.android.data.model.ConfigPoiMeta

@Keep
data class ConfigPoiResult(
    val data: List<ConfigPoiFamily>,
    val meta: ConfigPoiMeta
)
