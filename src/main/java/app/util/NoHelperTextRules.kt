/*
 * Inherits UsernameValidator's validation and changes only layout setup, which ends by blanking
 * the helper text. Parceling writes one int, and the creator reads it and builds a new instance.
 */
package app.util

import android.os.Parcel
import android.os.Parcelable
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout

class NoHelperTextRules : UsernameValidator() {

    override fun applyRules(layout: ExtendedTextInputLayout) {
        // Parent setup runs first so the blank helper text set afterwards replaces any the parent
        // applied.
        super.applyRules(layout)

        // Clear the helper text
        layout.helperText = ""
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NoHelperTextRules> = NoHelperTextRulesCreator()
    }

    class NoHelperTextRulesCreator : Parcelable.Creator<NoHelperTextRules> {
        override fun createFromParcel(parcel: Parcel): NoHelperTextRules {
            parcel.readInt()

            return NoHelperTextRules()
        }

        override fun newArray(size: Int): Array<NoHelperTextRules?> {
            return arrayOfNulls(size)
        }
    }
}
