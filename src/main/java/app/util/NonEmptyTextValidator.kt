/*
 * Rejects null or whitespace-only text with EmptyException and a field-required message, and sets
 * the field to plain text input; no length limits or counter are applied.
 */
package app.util

import android.text.InputType
import app.resources.StringResources
import com.welrebex.android.ContextProvider
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ext.EmptyException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Validator that verifies a text is not empty/null/space only.
 *
 * @see validate
 */
@Parcelize
class NonEmptyTextValidator : CharSequenceValidator {

    /**
     * Looked up when constructed and skipped by Parcelize, so a recreated validator loads it
     * again.
     */
    @IgnoredOnParcel
    private val errorString: String =
        ContextProvider.applicationContext.getString(StringResources.error_field_required)

    override fun getErrorString(): String = errorString

    /**
     * Checks that the text is not empty/null/space only!
     */
    override fun validate(value: CharSequence?): Boolean {
        return !value.isNullOrBlank()
    }

    override fun applyRules(layout: ExtendedTextInputLayout) {
        layout.editText?.inputType = InputType.TYPE_CLASS_TEXT
    }

    @Throws(EmptyException::class)
    override fun validateOrThrow(value: CharSequence?) {
        // Uses the same check as validate, so callers can choose a boolean result or an exception.
        if (!validate(value)) {
            throw EmptyException()
        }
    }
}
