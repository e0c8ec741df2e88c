/*
 * Registers a fragment result listener under the key "result" plus the request code and passes the
 * non-null "result" ActionMenuItem from each delivered bundle to the callback.
 */
package app.route.args

import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.welrebex.android.data.model.ActionMenuItem

fun Fragment.listenForActionMenuResult(requestCode: Int, listener: (ActionMenuItem) -> Unit) {
  setFragmentResultListener(requestKey = "result$requestCode") { _, bundle ->
    listener(BundleCompat.getParcelable(bundle, "result", ActionMenuItem::class.java)!!)
  }
}
