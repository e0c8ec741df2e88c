/*
 * Checks a username only by length and sets up its text field. Unlike the first-name validator,
 * this class adds no input filter, icon or helper text. Parceling writes one placeholder int and
 * rebuilds a fresh instance.
 */
package app.util

import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import app.resources.StringResources
import com.welrebex.android.ContextProvider
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ext.UsernameException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout

class UsernameValidator2 : CharSequenceValidator, android.os.Parcelable {

    private val errorString: String =
        ContextProvider.applicationContext.getString(StringResources.usernameError)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsernameValidator2> = UsernameCreator()
    }

    /**
     * False for null, for blank text, or for a length outside AppConfig.maxRouteHistory to
     * AppConfig.sampleCount, both ends allowed. For example, two spaces fail even when a length of
     * two lies within the bounds.
     */
    fun isValidLength(source: CharSequence?): Boolean =
        !(source == null || source.isBlank() || source.length < AppConfig.maxRouteHistory || source.length > AppConfig.sampleCount)

    @Throws(UsernameException::class)
    fun requireValid(source: CharSequence?) {
        if (!isValidLength(source)) throw UsernameException()
    }

    @Throws(UsernameException::class)
    override fun validateOrThrow(`object`: CharSequence?) = requireValid(`object`)

    override fun validate(`object`: CharSequence?): Boolean = isValidLength(`object`)

    override fun getErrorString(): String = errorString

    override fun applyRules(layout: ExtendedTextInputLayout) {
        // The counter uses the same bounds as isValidLength, so its limits match what validate
        // accepts.
        layout.counterMinLength = AppConfig.maxRouteHistory
        layout.counterMaxLength = AppConfig.sampleCount
        layout.hint = ContextProvider.applicationContext.getString(StringResources.usernameHint)

        layout.editText?.inputType = InputType.TYPE_CLASS_TEXT
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

    class UsernameCreator : Parcelable.Creator<UsernameValidator2> {
        override fun createFromParcel(parcel: Parcel): UsernameValidator2 {
            parcel.readInt() // Read dummy value
            return UsernameValidator2()
        }

        override fun newArray(size: Int): Array<UsernameValidator2?> = arrayOfNulls(size)
    }
}
