/*
 * Maps user capabilities to whether the RouteFolder feature is present, as an RxJava Function for
 * use in map.
 */
package app.ui.map

import io.reactivex.rxjava3.functions.Function
import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.Feature

internal object RouteFolderFeatureMapper : Function<Capabilities, Boolean> {
    override fun apply(it: Capabilities): Boolean = it.hasFeature(Feature.RouteFolder)
}
