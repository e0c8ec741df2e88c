package createroute

import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.welrebex.android.ui.main.routes.dialog.CreateRouteTarget

/**
 * Listens for the create-route chooser's answer: the key is "result" plus requestCode, the chosen
 * CreateRouteTarget is under "result".
 */
fun Fragment.setFragmentResultListener(requestCode: Int, listener: (CreateRouteTarget?) -> Unit) =
    setFragmentResultListener("result$requestCode") { _, bundle ->
        listener(BundleCompat.getSerializable(bundle, "result", CreateRouteTarget::class.java))
    }
