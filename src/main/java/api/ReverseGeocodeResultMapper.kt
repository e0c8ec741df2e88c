/*
 * Turns a reverse geocoding response into a list in the same steps as the forward mapper: located
 * features only, repeats of name plus info dropped, sorted by name.
 */
package api

import com.welrebex.android.data.model.GeocodeItem
import com.welrebex.android.data.model.GeocodeResult
import io.reactivex.rxjava3.functions.Function

internal object ReverseGeocodeResultMapper : Function<GeocodeResult, List<GeocodeItem>> {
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
