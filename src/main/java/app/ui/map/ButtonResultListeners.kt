/*
 * Registers fragment result listeners for four dialog buttons. Each one listens under a fixed
 * prefix plus requestCode and passes the result bundle to the caller's lambda.
 */
package app.ui.map

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.setOnClickExplorerListener(
    requestCode: Int,
    listener: (bundle: Bundle) -> Unit
) {
    // With requestCode 3 the key is "clickExplorer3", so the sender must post under that exact
    // key. The request key handed back is dropped.
    setFragmentResultListener("clickExplorer$requestCode") { _, bundle ->
        listener.invoke(bundle)
    }
}

fun Fragment.setOnClickOnSurfaceListener(
    requestCode: Int,
    listener: (bundle: Bundle) -> Unit
) {
    setFragmentResultListener("clickOnSurface$requestCode") { _, bundle ->
        listener.invoke(bundle)
    }
}

fun Fragment.setOnClickPrimaryListener(
    requestCode: Int,
    listener: (bundle: Bundle) -> Unit
) {
    setFragmentResultListener("clickPrimary$requestCode") { _, bundle ->
        listener.invoke(bundle)
    }
}

fun Fragment.setOnClickTextListener(
    requestCode: Int,
    listener: (bundle: Bundle) -> Unit
) {
    setFragmentResultListener("clickText$requestCode") { _, bundle ->
        listener.invoke(bundle)
    }
}
