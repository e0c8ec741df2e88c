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
            message: String? = null,
            messageRes: Int = 0,
            hint: String? = null,
            hintRes: Int = 0,
            singleLine: Boolean = false,
            defaultValue: String? = null,
            defaultValueRes: Int = 0,
            inputError: String? = null,
            validator: CharSequenceValidator? = null,
            saveButtonPosition: EditTextDialog.SaveButtonPosition = EditTextDialog.SaveButtonPosition.HEADER,
            cancelable: Boolean = false,
            inputType: Int = 0
        ) = AppDirections.editTextDialog(
            title, titleRes, message, messageRes, hint, hintRes, singleLine, defaultValue, defaultValueRes,
            inputError, validator, saveButtonPosition, cancelable, inputType
        )

        /**
         * Passed through by position like createEditTextDialog; featureRes 0 means no resource.
         */
        fun createFeatureDialog(
            feature: Feature? = null,
            featureRes: Int = 0
        ) = AppDirections.explorerDialog(feature, featureRes)
    }
}
