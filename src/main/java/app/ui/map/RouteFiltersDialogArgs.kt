/*
 * Rebuilds the route filters dialog's navigation arguments from a bundle. Both filter arrays are
 * required and must be non-null; the allowed activity ids fall back to null and the request code
 * to 0 when their keys are absent.
 */
package app.ui.map

import android.os.Bundle
import androidx.navigation.NavArgs
import com.welrebex.android.ui.base.fragment.RouteFilter

data class RouteFiltersDialogArgs(
    val filters: Array<RouteFilter.Filter>,
    val defaultFilters: Array<RouteFilter.Filter>,
    val activitiesAllowed: LongArray? = null,
    val requestCode: Int = 0,
) : NavArgs {

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun fromBundle(bundle: Bundle): RouteFiltersDialogArgs {
            // Uses this class's loader so the bundle can unmarshal the parcelable filter classes.
            bundle.setClassLoader(RouteFiltersDialogArgs::class.java.classLoader)
            val __filters: Array<RouteFilter.Filter>?
            if (bundle.containsKey("filters")) {
                // Each element is cast to Filter, so any other parcelable in the array fails with
                // ClassCastException.
                __filters = bundle.getParcelableArray("filters")?.map { it as RouteFilter.Filter }?.toTypedArray()
                // A key that is present but holds null is rejected just like a missing key, so
                // callers must put both arrays.
                if (__filters == null) {
                    throw IllegalArgumentException("Argument \"filters\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"filters\" is missing and does not have an android:defaultValue")
            }
            val __defaultFilters: Array<RouteFilter.Filter>?
            if (bundle.containsKey("defaultFilters")) {
                __defaultFilters = bundle.getParcelableArray("defaultFilters")?.map { it as RouteFilter.Filter }?.toTypedArray()
                if (__defaultFilters == null) {
                    throw IllegalArgumentException("Argument \"defaultFilters\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"defaultFilters\" is missing and does not have an android:defaultValue")
            }
            val __activitiesAllowed: LongArray?
            if (bundle.containsKey("activitiesAllowed")) {
                __activitiesAllowed = bundle.getLongArray("activitiesAllowed")
            } else {
                __activitiesAllowed = null
            }
            // Without a key the request code is 0, matching the constructor default, so result
            // keys built from it become, for example, "filters0".
            val __requestCode: Int
            if (bundle.containsKey("requestCode")) {
                __requestCode = bundle.getInt("requestCode")
            } else {
                __requestCode = 0
            }
            return RouteFiltersDialogArgs(__filters, __defaultFilters, __activitiesAllowed, __requestCode)
        }
    }
}
