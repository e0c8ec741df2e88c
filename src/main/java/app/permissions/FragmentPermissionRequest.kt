/*
 * Runs a permission request from a fragment, passing the system dialog's answer into the
 * base-class flow.
 */
package app.permissions

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Permission request for a fragment.
 */
class FragmentPermissionRequest(
    private val fragment: Fragment,
    permission: String
) : PermissionRequest(permission) {

    /**
     * Registered at construction, so the request must be created before the fragment starts.
     */
    private val launcher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        onResult(it)
    }

    override fun isGranted() = fragment.isPermissionGranted(rawPermission)

    override fun requestPermission() {
        launcher.launch(permissionName)
    }

    override fun shouldShowRationale() = fragment.shouldShowRequestPermissionRationale(permissionName)

}
