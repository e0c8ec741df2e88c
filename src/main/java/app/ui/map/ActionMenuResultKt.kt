/*
 * Registers a fragment result listener on the key "item" followed by the index, so index 3 listens
 * on "item3", and passes the ActionMenuItem stored under "item" to the callback.
 */
package app.ui.map

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.welrebex.android.data.model.ActionMenuItem
import androidx.fragment.app.setFragmentResultListener

public fun Fragment.setItemListener(index: Int, listener: (ActionMenuItem) ->
        Unit): Unit {
  setFragmentResultListener("item$index") { _: String, bundle: Bundle ->
    val item = BundleCompat.getParcelable(bundle, "item", ActionMenuItem::class.java)!!
    listener(item)
  }
}
