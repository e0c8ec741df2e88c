/*
 * Answers feature, limit and map checks from the stored feature and maps entries, with the tracing
 * and strict modes of ContextProvider overriding the stored values.
 */
package com.welrebex.android.data.model

import com.welrebex.android.ContextProvider

data class Capabilities(
    val label: CapabilitiesLabel?,
    val editor: EditorCapabilities,
    val feature: Map<String, Any>,
    val maps: Map<String, Boolean>
) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getFeatureValue(feature: Feature): T? {
        return this.feature[feature.name] as? T
    }

    fun hasFeature(feature: Feature): Boolean {
        // A value reading "true", or a missing entry, counts as present unless strict mode is on;
        // tracing mode wins even over strict mode.
        return when {
            ContextProvider.isTracingEnabled() -> true
            this.feature[feature.name]?.toString()?.toBooleanStrictOrNull() == true -> !ContextProvider.isStrictModeEnabled()
            this.feature[feature.name] == null -> !ContextProvider.isStrictModeEnabled()
            else -> false
        }
    }

    fun hasReachFeatureLimit(feature: Feature, number: Int): Boolean {
        // Only a Double value counts; e.g. a stored 5.0 with number 7 gives true.
        return getFeatureValue<Double>(feature)?.let {
            it <= number
        } ?: false
    }

    fun hasMap(mapId: String): Boolean {
        return (ContextProvider.isTracingEnabled() || (maps[mapId] ?: false)) && !ContextProvider.isStrictModeEnabled()
    }
}
