/*
 * Sends an error to a dialog screen through Navigation. The two entry points, one for an Activity
 * and one for a Fragment, drop HTTP 401 errors. For any other error they build the dialog
 * directions with createErrorAction and navigate to them, optionally popping the back stack. They
 * then record the error to Crashlytics. createErrorAction only maps arguments onto
 * AppDirections.errorDialog, and the callers supply the route of the screen that was showing.
 */
package app.util

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.resources.AppDirections
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welrebex.android.ui.common.dialog.AppErrorCode
import retrofit2.HttpException

/**
 * An Exception goes through as exception. Any other Throwable, such as an Error, is passed only as
 * its message, and only when no message was given. A null iconRes becomes -1.
 */
private fun createErrorAction(
    error: Throwable?,
    title: String?,
    message: String?,
    helpText: String?,
    iconRes: Int?,
    appErrorCode: AppErrorCode,
    currentRoute: String?,
    retryable: Boolean,
    errorFlags: Int
): NavDirections =
    AppDirections.errorDialog(
        exception = error as? Exception,
        title = title,
        message = message ?: (error?.message.takeIf { error !is Exception }),
        buttonText = helpText,
        buttonColor = iconRes ?: -1,
        appErrorCode = appErrorCode,
        screenName = currentRoute,
        cancelable = retryable,
        requestCode = errorFlags
    )

@Suppress("LongParameterList")
fun Activity.showActivityError(
    navHostId: Int,
    error: Throwable? = null,
    title: String? = null,
    message: String? = null,
    helpText: String? = null,
    iconRes: Int? = null,
    appErrorCode: AppErrorCode = AppErrorCode.NONE,
    retryable: Boolean = true,
    popUpToId: Int? = null,
    errorFlags: Int = 0
) {
    // A 401 response returns here, so no dialog is shown and nothing is recorded to Crashlytics.
    if (error is HttpException && error.code() == 401) return

    // The route is evaluated as an argument before navigate runs, so it names the screen shown
    // before the dialog.
    findNavController(navHostId).navigate(
        createErrorAction(
            error = error,
            title = title,
            message = message,
            helpText = helpText,
            iconRes = iconRes,
            appErrorCode = appErrorCode,
            currentRoute = findNavController(navHostId).currentDestinationRoute(),
            retryable = retryable,
            errorFlags = errorFlags
        ),
        navOptions {
            // With popUpToId set, that destination and everything above it leave the back stack;
            // null leaves the stack as it is.
            popUpToId?.let { popUpTo(it) { inclusive = true } }
        }
    )
    // This runs after navigate, so an exception thrown by navigation skips the record.
    error?.let { FirebaseCrashlytics.getInstance().recordException(it) }
}

@Suppress("LongParameterList")
fun Fragment.showFragmentError(
    error: Throwable? = null,
    title: String? = null,
    message: String? = null,
    helpText: String? = null,
    iconRes: Int? = null,
    appErrorCode: AppErrorCode = AppErrorCode.NONE,
    retryable: Boolean = true,
    popUpToId: Int? = null,
    errorFlags: Int = 0
) {
    // Same 401 rule as the Activity version; here the Fragment's own NavController is used.
    if (error is HttpException && error.code() == 401) return

    findNavController().navigate(
        createErrorAction(
            error = error,
            title = title,
            message = message,
            helpText = helpText,
            iconRes = iconRes,
            appErrorCode = appErrorCode,
            currentRoute = findNavController().currentDestinationRoute(),
            retryable = retryable,
            errorFlags = errorFlags
        ),
        navOptions {
            popUpToId?.let { popUpTo(it) { inclusive = true } }
        }
    )
    error?.let { FirebaseCrashlytics.getInstance().recordException(it) }
}
