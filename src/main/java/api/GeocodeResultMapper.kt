/*
 * Turns a forward geocoding response into a display list: it drops features without a location,
 * keeps the first feature of each name-plus-info pair, then sorts by name.
 */
package api

import com.welrebex.android.data.model.GeocodeItem
import com.welrebex.android.data.model.GeocodeResult
import io.reactivex.rxjava3.functions.Function

internal object GeocodeResultMapper : Function<GeocodeResult, List<GeocodeItem>> {
    override fun apply(geocodeResult: GeocodeResult): List<GeocodeItem> {
        return geocodeResult.features
            .filter {
                it.location != null
            }
            .distinctBy {
                it.name + it.info
            }
            .sortedBy {
                it.name
            }
    }
}
