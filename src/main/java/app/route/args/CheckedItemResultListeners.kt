/*
 * Listens for a fragment result keyed "checkedItem" plus the request code and passes the checked
 * id and optional comment on.
 */
package app.route.args

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.setCheckedItemResultListener(
    requestCode: Int,
    listener: (checkedItem: Long, comment: String?) -> Unit
) {
    setFragmentResultListener("checkedItem$requestCode") { _, bundle ->
        listener(bundle.getLong("checkedItem"), bundle.getString("comment"))
    }
}
