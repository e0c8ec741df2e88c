/*
 * Reuses the first-name rules but leaves the field without helper text. Parceling stores one
 * placeholder int and rebuilds a fresh instance, so no state travels.
 */
package app.util

import android.os.Parcel
import android.os.Parcelable
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout

class FirstnameNoHelperValidator : FirstnameValidator2(), android.os.Parcelable {

    companion object {
        /**
         * Having its own CREATOR means an unparcelled instance comes back as this subclass rather
         * than FirstnameValidator2.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FirstnameNoHelperValidator> = FirstnameNoHelperCreator()
    }

    override fun applyRules(layout: ExtendedTextInputLayout) {
        super.applyRules(layout)
        // This must follow super, which sets the helper text that this line empties.
        layout.helperText = ""
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

    class FirstnameNoHelperCreator : Parcelable.Creator<FirstnameNoHelperValidator> {
        override fun createFromParcel(parcel: Parcel): FirstnameNoHelperValidator {
            parcel.readInt() // Read dummy value
            return FirstnameNoHelperValidator()
        }

        override fun newArray(size: Int): Array<FirstnameNoHelperValidator?> = arrayOfNulls(size)
    }
}
