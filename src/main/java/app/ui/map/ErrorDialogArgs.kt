/*
 * Carries the arguments of an error dialog and rebuilds them from a Bundle. fromBundle reads each
 * key on its own and falls back to a default when the key is absent: null strings and exception,
 * buttonColor -1, appErrorCode UNKNOWN_FAILURE, cancelable true and requestCode 0. The results are
 * passed to the constructor in its own parameter order.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrebex.android.ui.common.dialog.AppErrorCode
import java.io.Serializable

data class ErrorDialogArgs(
    val exception: Exception?,
    val title: String?,
    val message: String?,
    val buttonText: String?,
    val buttonColor: Int,
    val appErrorCode: AppErrorCode,
    val screenName: String?,
    val cancelable: Boolean,
    val requestCode: Int
):NavArgs {

    companion object ErrorArgsCompanion {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ErrorDialogArgs {

            // Setting the class loader lets the bundle rebuild Parcelable or Serializable values
            // of the app's classes when they are read.
            bundle.classLoader = ErrorDialogArgs::class.java.classLoader
            var exception: Exception?
            if (bundle.containsKey("exception")) {
                // Exception extends Throwable, which implements Serializable, so this branch is
                // taken and the value is cast from the bundle.
                if (Parcelable::class.java.isAssignableFrom(Exception::class.java) || Serializable::class.java.isAssignableFrom(Exception::class.java)) {
                    exception = bundle["exception"] as Exception?
                } else throw UnsupportedOperationException(Exception::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")

            } else {
                exception = null
            }

            var message: String? = null
            if (bundle.containsKey("message")) message = bundle.getString("message")

            var buttonText: String? = null
            if (bundle.containsKey("buttonText")) buttonText = bundle.getString("buttonText")

            var buttonColor = -1
            if (bundle.containsKey("buttonColor")) buttonColor = bundle.getInt("buttonColor")

            var title: String? = null
            if (bundle.containsKey("title")) title = bundle.getString("title")

            var appErrorCode: AppErrorCode? = AppErrorCode.UNKNOWN_FAILURE
            if (bundle.containsKey("appErrorCode")) {
                if (Parcelable::class.java.isAssignableFrom(AppErrorCode::class.java) || Serializable::class.java.isAssignableFrom(
                        AppErrorCode::class.java
                    )
                ) {
                    appErrorCode = bundle["appErrorCode"] as AppErrorCode?
                } else throw UnsupportedOperationException(AppErrorCode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                // A present key holding null throws, while an absent key falls back to
                // UNKNOWN_FAILURE.
                if (appErrorCode == null) throw IllegalArgumentException("Argument \"appErrorCode\" is marked as non-null but was passed a null value.")
            } else {
                appErrorCode = AppErrorCode.UNKNOWN_FAILURE
            }

            var screenName: String? = null
            if (bundle.containsKey("screenName")) screenName = bundle.getString("screenName")

            var cancelable = true
            if (bundle.containsKey("cancelable")) cancelable = bundle.getBoolean("cancelable")

            var requestCode = 0
            if (bundle.containsKey("requestCode")) requestCode = bundle.getInt("requestCode")

            // The title is read after the button fields but passed second, following the
            // constructor's order.
            return ErrorDialogArgs(exception, title, message, buttonText, buttonColor, appErrorCode, screenName, cancelable, requestCode)
        }

    }
}
