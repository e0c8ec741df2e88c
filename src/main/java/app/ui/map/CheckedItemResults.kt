package app.ui.map

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.listenForCheckedItems(requestCode: Int, listener: (LongArray) -> Unit) {
    setFragmentResultListener("checkedItems$requestCode") { _, bundle ->
        listener(bundle.getLongArray("checkedItems") ?: longArrayOf())
    }
}

fun Fragment.listenForCheckedItem(requestCode: Int, listener: (Long) -> Unit) {
    // getLong yields 0 when the key is absent.
    setFragmentResultListener("checkedItem$requestCode") { _, bundle ->
        listener(bundle.getLong("checkedItem"))
    }
}
