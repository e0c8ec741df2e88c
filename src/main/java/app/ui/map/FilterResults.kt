/*
 * Hands route filters sent back through the fragment result API to a callback as a plain list.
 */
package app.ui.map

import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.welrebex.android.ui.base.fragment.RouteFilter.Filter

/**
 * A result without a "filters" array reaches the listener as an empty list.
 */
fun Fragment.setFiltersListener(
    requestCode: Int,
    listener: (List<Filter>) -> Unit,
) = setFragmentResultListener("filters" + requestCode) { _, bundle ->
    listener(
        BundleCompat.getParcelableArrayList(
            bundle,
            "filters",
            Filter::class.java,
        )?.toList().orEmpty(),
    )
}
