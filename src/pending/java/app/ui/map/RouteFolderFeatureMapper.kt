package app.ui.map

import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.Feature

/**
 * Maps capabilities to whether the route folder feature is available.
 */
internal object RouteFolderFeatureMapper : V6.h_2<Capabilities, Boolean> {
    override fun apply(it: Capabilities): Boolean = it.hasFeature(Feature.RouteFolder)
}
