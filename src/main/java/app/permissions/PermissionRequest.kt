package app.permissions

/**
 * Permission request for a component.
 *
 * @property rawPermission The raw permission that wants to be checked.
 */
abstract class PermissionRequest(protected val rawPermission: String) {

    /**
     * Name of the transformed permission to use on check functions.
     */
    val permissionName = rawPermission.stripUselessSuffix()

    /**
     * One instance is reused across launches; accepting the rationale goes straight to the system
     * request.
     */
    private val callbacks: PermissionCallbacks by lazy {
        PermissionCallbacks(canceled = this::internalCancelled, accepted = { requestPermission() })
    }

    /**
     * These are held from launch until a result arrives; a new launch replaces any still pending.
     */
    private var grantedCallback: ((String) -> Unit)? = null
    private var deniedCallback: ((String, Boolean) -> Unit)? = null
    private var cancelledCallback: ((String) -> Unit)? = null

    private var rationaleShown = false

    /**
     * Launch a permission process, first checking if the permission is granted.
     *
     * If the permission is granted calls [grantedCallback].
     * If the permission was not granted and the rationale should be
     * shown calls [rationaleCallback].
     * If the permission was not granted and the rationale should not be
     * shown calls [requestPermission].
     *
     * If the user denies the permission it calls [deniedCallback], notifying
     * if it was denied permanently ('Don't ask again' option).
     *
     * @param rationaleCallback Callback to show the rationale for the given
     * permission. Use the given [PermissionCallbacks]
     * to request the permission when the prompt was accepted.
     * @param deniedCallback Callback when the user denied the permission request.
     * @param cancelledCallback Callback when the rationale prompt was cancelled.
     * @param grantedCallback Callback when the permission was granted.
     */
    fun launch(
        rationaleCallback: ((String, PermissionCallbacks) -> Unit)? = null,
        deniedCallback: ((String, Boolean) -> Unit)? = null,
        cancelledCallback: ((String) -> Unit)? = null,
        grantedCallback: (String) -> Unit
    ) {
        this.deniedCallback = deniedCallback
        this.cancelledCallback = cancelledCallback
        this.grantedCallback = grantedCallback
        // Captured before any request as the rationale state at launch.
        rationaleShown = shouldShowRationale()
        if (isGranted()) {
            onGranted()
        } else if (shouldShowRationale()) {
            // With no rationaleCallback nothing else happens: no request is made and the stored
            // callbacks stay set.
            rationaleCallback?.let { it(permissionName, callbacks) }
        } else {
            requestPermission()
        }
    }

    /**
     * This function has to be called when the callback of the request result
     * is triggered.
     *
     * When the permission is granted this function invokes [onGranted], when not, [onDenied].
     *
     * @param response If the user granted the permission.
     */
    protected fun onResult(response: Boolean) {
        if (response) {
            onGranted()
        } else {
            onDenied()
        }
    }

    /**
     * Check if the given permission is granted.
     *
     * @return Permission state, granted or not.
     */
    protected abstract fun isGranted(): Boolean

    /**
     * Request the permission.
     */
    protected abstract fun requestPermission()

    /**
     * Get if the rationale should be shown.
     *
     * @return If the rationale should be shown.
     */
    protected abstract fun shouldShowRationale(): Boolean

    private fun internalCancelled() {
        cancelledCallback?.also {
            it(permissionName)
        }
        // Clearing means each launch fires at most one callback; a later result without a new
        // launch calls nothing.
        deniedCallback = null
        cancelledCallback = null
        grantedCallback = null
    }

    /**
     * Invokes the callback set for permission denied. It also resets all
     * callbacks.
     */
    private fun onDenied() {
        deniedCallback?.also {
            // True when the rationale is not due after the refusal, whether or not it was due
            // before the request.
            it(permissionName, !shouldShowRationale())
        }
        deniedCallback = null
        cancelledCallback = null
        grantedCallback = null
    }

    /**
     * Invokes the callback set for permission granted. It also resets all
     * callbacks.
     */
    private fun onGranted() {
        grantedCallback?.also {
            it(permissionName)
        }
        deniedCallback = null
        cancelledCallback = null
        grantedCallback = null
    }

}
