package app.permissions

/**
 * Callbacks to use when the user canceled or accepted
 * the permission prompt.
 *
 * @property canceled Callback for when the user cancels the prompt.
 * @property accepted Callback for when the user accepts the prompt.
 */
class PermissionCallbacks(private val canceled: () -> Unit, private val accepted: () -> Unit) {

    /**
     * This callback should be call when the user accepted the prompt.
     */
    fun invokeAccepted() {
        // For PermissionRequest this starts the system permission request.
        accepted.invoke()
    }

    /**
     * This callback should be call when the user canceled the prompt.
     */
    fun invokeCanceled() {
        canceled.invoke()
    }

}
