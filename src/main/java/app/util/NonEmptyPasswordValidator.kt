/*
 * Password validator variant that only requires non-blank input. It keeps the password styling,
 * with autofill hint, hint text, lock icon and visibility toggle, but sets no length counter or
 * helper text, and fails with EmptyException and a field-required message.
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
import com.welrebex.android.ext.EmptyException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class NonEmptyPasswordValidator : PasswordValidator() {

    /**
     * Separate from the parent's private message; getErrorString returns this one. Not parceled,
     * so it is rebuilt on recreation.
     */
    @IgnoredOnParcel
    private val errorString: String =
        ContextProvider.applicationContext.getString(StringResources.error_field_required)

    override fun getErrorString(): String = errorString

    override fun validate(value: CharSequence?): Boolean {
        // Unlike the parent, no length bounds: any text with a non-whitespace character passes.
        return !value.isNullOrBlank()
    }

    override fun applyRules(layout: ExtendedTextInputLayout) {
        // Autofill hints on views need API 26 (O); older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layout.setAutofillHints(View.AUTOFILL_HINT_PASSWORD)
        }
        layout.hint = ContextProvider.applicationContext.getString(StringResources.hint_password)
        layout.startIconDrawable = ContextProvider.applicationContext.let {
            AppCompatResources.getDrawable(it, DrawableIds.ic_password)
        }
        layout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        layout.editText?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    @Throws(EmptyException::class)
    override fun validateOrThrow(value: CharSequence?) {
        if (!validate(value)) {
            throw EmptyException()
        }
    }
}
