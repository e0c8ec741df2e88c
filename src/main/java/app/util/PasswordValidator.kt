/*
 * Open base validator for password fields: validate enforces inclusive length bounds from
 * AppConfig, applyRules dresses the layout as a password field with matching counter limits, and
 * validateOrThrow turns a failed check into PasswordException. Subclasses such as
 * NonEmptyPasswordValidator override these methods to relax the rules while keeping the password
 * styling.
 */
package app.util

import android.os.Build
import android.text.InputType
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import app.resources.DrawableIds
import app.resources.StringResources
import com.google.android.material.textfield.TextInputLayout
import com.welrebex.android.ContextProvider
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ext.EmptyException
import com.welrebex.android.ext.PasswordException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
open class PasswordValidator : CharSequenceValidator {

    /**
     * Private, so subclasses keep their own message; not parceled, so the initializer reruns when
     * the validator is recreated.
     */
    @IgnoredOnParcel
    private val errorString: String =
        ContextProvider.applicationContext.getString(StringResources.error_password_invalid)

    override fun getErrorString(): String = errorString

    /**
     * Checks if the password matching specific rules.
     * The default implementation checks if the length >= AppConfig.accuracyThresholdHigh and <= AppConfig.accuracyThresholdLow
     */
    override fun validate(value: CharSequence?): Boolean {
        // The blank check first makes value non-null for the length checks; surrounding spaces
        // count toward length.
        return !value.isNullOrBlank() &&
                value.length >= AppConfig.accuracyThresholdHigh &&
                value.length <= AppConfig.accuracyThresholdLow
    }

    override fun applyRules(layout: ExtendedTextInputLayout) {
        // Autofill hints need API 26 (O) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layout.setAutofillHints(View.AUTOFILL_HINT_PASSWORD)
        }
        // The counter shows the same bounds validate enforces, so visible limits and the check
        // stay in sync if AppConfig changes.
        layout.counterMinLength = AppConfig.accuracyThresholdHigh
        layout.counterMaxLength = AppConfig.accuracyThresholdLow
        layout.hint = ContextProvider.applicationContext.getString(StringResources.hint_password)
        layout.helperText = ContextProvider.applicationContext.getString(StringResources.helper_password)
        layout.startIconDrawable = ContextProvider.applicationContext.let {
            AppCompatResources.getDrawable(it, DrawableIds.ic_password)
        }
        layout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        layout.editText?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    @Throws(EmptyException::class, PasswordException::class)
    override fun validateOrThrow(value: CharSequence?) {
        if (!validate(value)) {
            throw PasswordException()
        }
    }
}
