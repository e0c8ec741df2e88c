/*
 * Registers fragment result listeners keyed by a prefix plus the request code and unpacks the
 * picked item ids.
 */
package app.ui.map

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.listenForCheckedItems(requestCode: Int, listener: (LongArray) -> Unit) {
    setFragmentResultListener("checkedItems$requestCode") { _, bundle ->
        listener(bundle.getLongArray("checkedItems") ?: longArrayOf())
    }
}

fun Fragment.listenForCheckedItem(requestCode: Int, listener: (Long) -> Unit) {
    setFragmentResultListener("checkedItem$requestCode") { _, bundle ->
        listener(bundle.getLong("checkedItem"))
    }
}

/** A list picker's chosen item with the text typed beside it (the report dialog's "comment"). */
fun Fragment.setListPickerResultListener(requestCode: Int, listener: (Long, String?) -> Unit) {
    // Shares its key with listenForCheckedItem, so registering both for one request code leaves
    // only the later listener active.
    setFragmentResultListener("checkedItem$requestCode") { _, bundle ->
        listener(bundle.getLong("checkedItem"), bundle.getString("comment"))
    }
}
