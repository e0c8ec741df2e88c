/*
 * Listens for a fragment result keyed "result" plus the request code and passes its Media array to
 * the callback, or an empty array when the entry is absent.
 */
package app.route.args

import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.welrebex.android.data.model.Media

fun Fragment.setPhotosResultListener(requestCode: Int, listener: (result: Array<Media>) -> Unit) {
    setFragmentResultListener("result$requestCode") { _, bundle ->
        @Suppress("UNCHECKED_CAST")
        listener((BundleCompat.getParcelableArray(bundle, "result", Media::class.java) ?: arrayOf()) as Array<Media>)
    }
}
