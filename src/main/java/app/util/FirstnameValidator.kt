/*
 * Checks first names against length bounds from AppConfig, mirrors those bounds in the input
 * layout's counter, and signals failure with FirstnameException.
 */
package app.util

import android.text.InputType
import app.resources.StringResources
import com.welrebex.android.ContextProvider
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ext.FirstnameException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class FirstnameValidator : CharSequenceValidator {

    /**
     * Not parceled; the initializer runs again when the validator is recreated, re-reading the
     * localized message.
     */
    @IgnoredOnParcel
    private val errorString: String =
        ContextProvider.applicationContext.getString(StringResources.error_firstname_invalid)

    override fun getErrorString(): String = errorString

    /**
     * Checks if the first name matching specific rules.
     */
    override fun validate(value: CharSequence?): Boolean {
        // Length counts surrounding spaces; only null or all-whitespace text is rejected outright,
        // and both bounds are inclusive.
        return !value.isNullOrBlank() &&
                value.length >= AppConfig.mapPaddingTop &&
                value.length <= AppConfig.mapPaddingBottom
    }

    override fun applyRules(layout: ExtendedTextInputLayout) {
        // Keeps the counter limits equal to the bounds validate enforces.
        layout.counterMinLength = AppConfig.mapPaddingTop
        layout.counterMaxLength = AppConfig.mapPaddingBottom
        layout.editText?.inputType = InputType.TYPE_CLASS_TEXT
    }

    @Throws(FirstnameException::class)
    override fun validateOrThrow(value: CharSequence?) {
        if (!validate(value)) {
            throw FirstnameException()
        }
    }
}
