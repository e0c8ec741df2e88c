/*
 * Checks email text for an input field, with one pattern check behind the boolean, throwing and
 * interface forms. It also sets up a layout for email entry. Parceling writes a single int that
 * the creator reads and discards, so a restored validator is a fresh instance.
 */
package app.util

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import android.util.Patterns
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import app.resources.DrawableIds
import app.resources.StringResources
import com.welrebex.android.ContextProvider
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ext.EmailException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout

class EmailValidator : CharSequenceValidator {

    /**
     * Resolved once at construction and returned as-is by getErrorString.
     */
    private val errorMessage: String =
        ContextProvider.applicationContext.getString(StringResources.emailError)

    fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    override fun applyRules(layout: ExtendedTextInputLayout) {
        // Autofill hints exist only from API 26, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layout.setAutofillHints(View.AUTOFILL_HINT_EMAIL_ADDRESS)
        }

        layout.hint = ContextProvider.applicationContext.getString(StringResources.emailHint)
        layout.startIconDrawable = AppCompatResources
                .getDrawable(
                        ContextProvider.applicationContext,
                        DrawableIds.emailIcon
                )

        // The ?. skips this step when the layout has no EditText.
        layout
                .editText
                ?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    @Throws(EmailException::class)
    fun validateEmail(email: CharSequence?) {
        if (!isValidEmail(email)) {
            throw EmailException()
        }
    }

    override fun describeContents(): Int = 0

    override fun getErrorString(): String =
            errorMessage

    override fun validate(value: CharSequence?): Boolean =
            isValidEmail(value)

    @Throws(EmailException::class)
    override fun validateOrThrow(value: CharSequence?) =
        validateEmail(value)

    /**
     * Writes one marker int that createFromParcel must read back, so positions in the parcel stay
     * aligned.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EmailValidator> = EmailValidatorCreator()
    }

    class EmailValidatorCreator : Parcelable.Creator<EmailValidator> {
        override fun createFromParcel(parcel: Parcel): EmailValidator {
            // Consumes that marker; its value is ignored because the validator carries no state.
            parcel.readInt()

            return EmailValidator()
        }

        override fun newArray(size: Int): Array<EmailValidator?> = arrayOfNulls(size)
    }
}
