/*
 * Rebuilds the edit-text dialog's navigation arguments from a Bundle, reading each field by its
 * key name. When a key is missing, strings become null, ints 0 and booleans false, and
 * saveButtonPosition falls back to HEADER. The validator and saveButtonPosition are read as
 * untyped values and cast, but only after checking that their classes can be stored in a Bundle.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrebex.android.ext.CharSequenceValidator
import java.io.Serializable

/**
 * Holds the arguments as plain values; fromBundle builds it positionally, so its reads must follow
 * this constructor order.
 */
data class EditTextDialogArgs(
    val title: String?,
    val titleRes: Int,
    val saveButton: String?,
    val saveButtonRes: Int,
    val message: String?,
    val messageRes: Int,
    val multiline: Boolean,
    val hint: String?,
    val hintRes: Int,
    val value: String?,
    val validator: CharSequenceValidator?,
    val saveButtonPosition: EditTextDialog.SaveButtonPosition,
    val allowSavingDefaultValue: Boolean,
    val requestCode: Int
) : NavArgs {

    companion object {

        /**
         * JvmStatic lets Java callers write EditTextDialogArgs.fromBundle without going through
         * Companion.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditTextDialogArgs {
            // Set before any read so the untyped bundle.get calls below can unmarshal this app's
            // validator and position classes.
            bundle.classLoader = EditTextDialogArgs::class.java.classLoader
            // Arguments are positional, so each read must sit at its field's index; for example,
            // allowSavingDefaultValue is the thirteenth.
            return EditTextDialogArgs(
                if (bundle.containsKey("title")) bundle.getString("title") else null,
                if (bundle.containsKey("titleRes")) bundle.getInt("titleRes") else 0,
                if (bundle.containsKey("saveButton")) bundle.getString("saveButton") else null,
                if (bundle.containsKey("saveButtonRes")) bundle.getInt("saveButtonRes") else 0,
                if (bundle.containsKey("message")) bundle.getString("message") else null,
                if (bundle.containsKey("messageRes")) bundle.getInt("messageRes") else 0,
                if (bundle.containsKey("multiline")) bundle.getBoolean("multiline") else false,
                if (bundle.containsKey("hint")) bundle.getString("hint") else null,
                if (bundle.containsKey("hintRes")) bundle.getInt("hintRes") else 0,
                if (bundle.containsKey("value")) bundle.getString("value") else null,
                if (bundle.containsKey("validator")) {
                    // This type check does not depend on the bundle, so the branch is either
                    // always taken or always throws; a key that is present but holds null yields a
                    // null validator.
                    if (Parcelable::class.java.isAssignableFrom(CharSequenceValidator::class.java) ||
                        Serializable::class.java.isAssignableFrom(CharSequenceValidator::class.java)
                    ) {
                        bundle.get("validator") as CharSequenceValidator?
                    } else {
                        throw UnsupportedOperationException(
                            CharSequenceValidator::class.java.name +
                                    " must implement Parcelable or Serializable or must" +
                                    " be an Enum."
                        )
                    }
                } else null,
                if (bundle.containsKey("saveButtonPosition")) {
                    if (Parcelable::class.java.isAssignableFrom(EditTextDialog.SaveButtonPosition::class.java) ||
                        Serializable::class.java.isAssignableFrom(EditTextDialog.SaveButtonPosition::class.java)
                    ) {
                        // Unlike the validator, a key that is present but holds null is rejected
                        // here rather than falling back to HEADER.
                        bundle.get("saveButtonPosition") as EditTextDialog.SaveButtonPosition?
                            ?: throw IllegalArgumentException(
                                "Argument \"saveButtonPosition\" is marked as non-null but was passed a null value."
                            )
                    } else {
                        throw UnsupportedOperationException(
                            EditTextDialog.SaveButtonPosition::class.java.name +
                                    " must implement Parcelable or Serializable or must" +
                                    " be an Enum."
                        )
                    }
                } else EditTextDialog.SaveButtonPosition.HEADER,
                if (bundle.containsKey("allowSavingDefaultValue")) bundle.getBoolean("allowSavingDefaultValue") else false,
                if (bundle.containsKey("requestCode")) bundle.getInt("requestCode") else 0
            )
        }
    }
}
