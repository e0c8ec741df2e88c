package app.permissions

import androidx.fragment.app.Fragment

/**
 * Creates a [PermissionRequest] for doing permission actions from a fragment.
 *
 * @param permission The permission that we want to request.
 */
fun Fragment.createRequest(permission: String): PermissionRequest = FragmentPermissionRequest(this, permission)

/**
 * Check if the permission was granted.
 *
 * @param permission Permission to check its state.
 */
fun Fragment.isPermissionGranted(permission: String) = requireContext().isPermissionGranted(permission)
