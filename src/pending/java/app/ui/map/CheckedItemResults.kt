package app.ui.map

import androidx.fragment.app.Fragment
import navigation.FragmentNavigation

fun Fragment.listenForCheckedItems(requestCode: Int, listener: (LongArray) -> Unit) {
    FragmentNavigation.listenForResult(this, "checkedItems$requestCode") { _, bundle ->
        listener(bundle.getLongArray("checkedItems") ?: longArrayOf())
    }
}

fun Fragment.listenForCheckedItem(requestCode: Int, listener: (Long) -> Unit) {
    // getLong yields 0 when the key is absent.
    FragmentNavigation.listenForResult(this, "checkedItem$requestCode") { _, bundle ->
        listener(bundle.getLong("checkedItem"))
    }
}
