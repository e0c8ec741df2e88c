/*
 * Validates a first name by length and sets up an ExtendedTextInputLayout for it. applyRules sets
 * hints, counters and an icon, and adds an input filter that blocks characters other than letters,
 * marks, hyphens and spaces. validate and validateOrThrow check only the length bounds. The error
 * string is read from resources once per instance, and the class is open so a subclass can change
 * the layout setup.
 */
package app.util

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import androidx.appcompat.content.res.AppCompatResources
import app.resources.DrawableIds
import app.resources.StringResources
import com.welrebex.android.ContextProvider
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ext.FirstnameException
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout

open class FirstnameValidator2 : CharSequenceValidator, android.os.Parcelable {

    private val errorString: String =
        ContextProvider.applicationContext.getString(StringResources.firstnameError)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirstnameValidator2> = FirstnameCreator()
    }

    /** Accepts only input made of letters, combining marks, hyphens and spaces. */
    private fun filterInput(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // The whole inserted chunk must match. Returning null keeps the chunk and "" replaces it
        // with nothing, so pasting "Ann3" inserts nothing. A deletion has an empty source and
        // fails the pattern, but the "" it gets back equals the deletion anyway.
        return if (source?.matches("^[\\p{L}\\p{M}\\- ]+$".toRegex()) == true) null else ""
    }

    /**
     * False for null, for blank text such as three spaces, or for a length outside
     * AppConfig.minDistanceMeters to AppConfig.minSpeedAccuracy, both ends allowed. Length counts
     * UTF-16 chars.
     */
    fun isValidLength(source: CharSequence?): Boolean =
        !(source == null || source.isBlank() || source.length < AppConfig.minDistanceMeters || source.length > AppConfig.minSpeedAccuracy)

    @Throws(FirstnameException::class)
    fun requireValid(source: CharSequence?) {
        if (!isValidLength(source)) throw FirstnameException()
    }

    @Throws(FirstnameException::class)
    override fun validateOrThrow(`object`: CharSequence?) = requireValid(`object`)

    override fun validate(`object`: CharSequence?): Boolean = isValidLength(`object`)

    override fun getErrorString(): String = errorString

    override fun applyRules(layout: ExtendedTextInputLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) layout.setAutofillHints("name")
        layout.counterMinLength = AppConfig.minDistanceMeters
        layout.counterMaxLength = AppConfig.minSpeedAccuracy
        layout.hint = ContextProvider.applicationContext.getString(StringResources.firstnameHint)
        layout.helperText = ContextProvider.applicationContext.getString(StringResources.firstnameHelper)
        layout.startIconDrawable =
            AppCompatResources.getDrawable(ContextProvider.applicationContext, DrawableIds.firstnameIcon)

        layout.editText?.inputType = InputType.TYPE_CLASS_TEXT
        // Existing filters are kept and this one is appended, so each call to applyRules adds
        // another copy.
        layout.editText?.filters = (layout.editText?.filters?.toMutableList() ?: mutableListOf()).apply {
            add(
                InputFilter { source, start, end, dest, dstart, dend ->
                    filterInput(source, start, end, dest, dstart, dend)
                }
            )
        }.toTypedArray()
    }

    override fun describeContents(): Int = 0

    /**
     * The placeholder int is read back and discarded by FirstnameCreator.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

    class FirstnameCreator : Parcelable.Creator<FirstnameValidator2> {
        override fun createFromParcel(parcel: Parcel): FirstnameValidator2 {
            parcel.readInt() // Read dummy value
            return FirstnameValidator2()
        }

        override fun newArray(size: Int): Array<FirstnameValidator2?> = arrayOfNulls(size)
    }
}
