package com.welrebex.android.ui.common.dialog

import app.resources.AppDirections
import com.welrebex.android.data.model.Feature
import com.welrebex.android.ext.CharSequenceValidator

abstract class EditTextDialogFactory {

    companion object {
        /**
         * Each text comes as a literal string and a string resource id, where 0 means no resource.
         * Arguments are passed by position, so their order must match
         * AppDirections.editTextDialog.
         */
        fun createEditTextDialog(
            title: String? = null,
            titleRes: Int = 0,
            saveButton: String? = null,
            saveButtonRes: Int = 0,
            message: String? = null,
            messageRes: Int = 0,
            multiline: Boolean = false,
            hint: String? = null,
            hintRes: Int = 0,
            value: String? = null,
            validator: CharSequenceValidator? = null,
            saveButtonPosition: EditTextDialog.SaveButtonPosition = EditTextDialog.SaveButtonPosition.HEADER,
            allowSavingDefaultValue: Boolean = false,
            requestCode: Int = 0
        ) = AppDirections.editTextDialog(
            title, titleRes, saveButton, saveButtonRes, message, messageRes, multiline, hint, hintRes,
            value, validator, saveButtonPosition, allowSavingDefaultValue, requestCode
        )

        /**
         * Passed through by position like createEditTextDialog; requestCode keys the result.
         */
        fun createFeatureDialog(
            feature: Feature? = null,
            requestCode: Int = 0
        ) = AppDirections.explorerDialog(feature, requestCode)
    }
}
