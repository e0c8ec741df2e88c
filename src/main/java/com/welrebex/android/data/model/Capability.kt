/*
 * Decides feature and map access from flag tables, letting ContextProvider's tracing and
 * strict-mode switches override them.
 */
package com.welrebex.android.data.model

import com.welrebex.android.ContextProvider

data class Capability(val label: String, val feature: Map<String, Any>, val maps: Map<String, Boolean>) {
	/**
	 * Tracing grants every feature even in strict mode; otherwise the stored value must print
	 * exactly as "true", and strict mode must be off.
	 */
	fun hasFeature(feature: Feature): Boolean =
			ContextProvider.isTracingEnabled() || (this.feature[feature.name]?.toString()?.toBooleanStrictOrNull() == true && !ContextProvider.isStrictModeEnabled())

	/**
	 * Unlike hasFeature, strict mode denies maps even while tracing is on.
	 */
	fun hasMap(mapId: String): Boolean = (ContextProvider.isTracingEnabled() || maps[mapId] == true) && !ContextProvider.isStrictModeEnabled()

	fun <T> getFeature(feature: Feature): T? {
		@Suppress("UNCHECKED_CAST")
		return this.feature[feature.name] as T?
	}
}
