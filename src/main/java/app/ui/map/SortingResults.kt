/*
 * Registers a listener for the sorting pair a dialog returns under "sorting" plus the request
 * code.
 */
package app.ui.map

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget

fun Fragment.listenForSorting(requestCode: Int, listener: (Pair<SortingTarget, SortingDirection>) -> Unit) {
    // A bundle lacking "sorting" makes the non-null cast throw.
    setFragmentResultListener("sorting$requestCode") { _, bundle ->
        listener(bundle.getSerializable("sorting") as Pair<SortingTarget, SortingDirection>)
    }
}
