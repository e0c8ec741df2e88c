/*
 * Validates a username field and sets it up. applyRules sets the counter bounds from two AppConfig
 * values, the hint, helper and icon, and appends a character filter. validate and validateOrThrow
 * reject blank input and any length outside those same bounds. The Parcelable form holds no state:
 * it writes one int, which the creator reads and discards before returning a fresh instance.
 */
package app.util

import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import app.resources.DrawableIds
import app.resources.StringResources
import com.welrebex.android.ContextProvider
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ext.UsernameException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout
import androidx.appcompat.content.res.AppCompatResources

open class UsernameValidator : CharSequenceValidator {
    @Suppress("CompanionObjectInExtension")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsernameValidator> = UsernameValidatorCreator()

        /** Accept the input only if it is made of letters, marks, digits, '_' or '-' */
        private fun filterUsername(
            it: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int,
        ): CharSequence? = if (it != null && it.matches("^[\\p{L}\\p{M}\\p{N}_-]+$".toRegex())) null else ""
    }

    /**
     * Resolved once at construction, so ContextProvider must already hold the application context
     * when an instance is created.
     */
    private val errorString: String =
        ContextProvider.applicationContext.getString(
            StringResources.usernameError,
        )

    override fun getErrorString(): String = errorString

    /** Apply configuration to username field */
    override fun applyRules(layout: ExtendedTextInputLayout) {
        // Apply counter rules
        layout.counterMinLength = AppConfig.locationUpdateFastest
        layout.counterMaxLength = AppConfig.locationUpdateSlow

        // Update view properties
        with(ContextProvider.applicationContext) {
            // Add hint, help and icon
            layout.hint = getString(StringResources.usernameHint)
            layout.helperText = getString(StringResources.usernameHelper)
            layout.startIconDrawable = AppCompatResources.getDrawable(this, DrawableIds.usernameIcon)

            // Letters, digits, '_' and '-' only
            layout.editText?.inputType = InputType.TYPE_CLASS_TEXT
            // Any filters already on the field are kept and this one is appended. Calling
            // applyRules again adds another copy.
            layout.editText?.filters =
                (layout.editText?.filters?.toMutableList() ?: mutableListOf())
                    .apply {
                        // The filter returns null to keep the inserted text or "" to drop it. It
                        // tests the whole inserted chunk, so pasting "ab c" drops all of it, not
                        // just the space. It does not check length.
                        add(
                            InputFilter { it, start, end, dest, dstart, dend ->
                                filterUsername(it, start, end, dest, dstart, dend)
                            },
                        )
                    }.toTypedArray()
        }
    }

    /** Check if the [CharSequence] is valid for username */
    fun isValidUsername(s: CharSequence?) =
        !s.isNullOrBlank() &&
            s.length >= AppConfig.locationUpdateFastest &&
            s.length <= AppConfig.locationUpdateSlow

    /** Throws [UsernameException] if the [CharSequence] is not a valid username */
    @Throws(UsernameException::class)
    fun assertValidUsername(s: CharSequence?) {
        // isValidUsername checks the length inclusively at both ends, so it accepts lengths from
        // the minimum counter value up to the maximum.
        if (!isValidUsername(s)) {
            throw UsernameException()
        }
    }

    /** Parcel the object */
    override fun describeContents(): Int = 0

    override fun validate(s: CharSequence?): Boolean = isValidUsername(s)

    @Throws(UsernameException::class)
    override fun validateOrThrow(s: CharSequence?) = assertValidUsername(s)

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) = out.writeInt(1)

    class UsernameValidatorCreator : Parcelable.Creator<UsernameValidator> {
        override fun createFromParcel(parcel: Parcel): UsernameValidator {
            // Reads back the single int from writeToParcel so the parcel position stays aligned.
            parcel.readInt()
            return UsernameValidator()
        }

        override fun newArray(size: Int): Array<UsernameValidator?> = arrayOfNulls(size)
    }
}
