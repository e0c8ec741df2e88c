/*
 * Builds NavDirections for three dialog destinations by passing each builder's parameters straight
 * to a matching AppDirections factory. Nothing is checked or changed on the way, so every default
 * reaches the destination as is: null text, 0 resource id, Int.MIN_VALUE color and -1 selection.
 * Callers set only the named arguments they need and leave the rest at their defaults. The long
 * parameter lists here and in AppDirections must stay in step whenever either side gains or loses
 * a parameter.
 */
package com.welrebex.android.ui.common.dialog

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.ext.CharSequenceValidator
import app.resources.AppDirections
import androidx.navigation.NavDirections

/**
 * Has no constructor logic or instance members; its builders live in the companion and are called
 * on the class name, for example DialogNavDirections.buildBoundsAction(id = 5).
 */
abstract class DialogNavDirections() {
    /**
     * Each builder returns a new NavDirections and keeps no state, so the calls can be made from
     * any screen in any order.
     */
    companion object{
        /**
         * Most texts come in pairs, a String and a resource Int such as title and titleRes. Both
         * halves are passed on unchanged and neither is preferred here, so when a caller passes
         * both, the dialog makes the choice. With every default, the result carries no text, puts
         * the save button in the HEADER position, does not allow saving the untouched initial text
         * and uses request code 0.
         */
        fun buildInputAction(title:String? = null,
                             titleRes: Int = 0,
                             saveButton: String? = null,
                             saveButtonRes: Int = 0,
                             message: String? = null,
                             messageRes: Int = 0,
                             multiline: Boolean = false,
                             hint: String? = null,
                             hintRes:Int = 0,
                             initialText: String? = null,
                             validator: CharSequenceValidator? = null,
                             saveButtonPosition: EditTextDialog.SaveButtonPosition = EditTextDialog.SaveButtonPosition.HEADER,
                             allowSavingDefaultValue:Boolean = false,
                             requestCode: Int = 0):NavDirections{
            // Arguments are passed by position, so this order must match AppDirections.editTextDialog
            // exactly. titleRes, saveButtonRes, messageRes and hintRes are all Int, so swapping two of
            // them still compiles.
            return AppDirections.editTextDialog(
                title, titleRes, saveButton, saveButtonRes,
                message, messageRes, multiline, hint,
                hintRes, initialText, validator,
                saveButtonPosition, allowSavingDefaultValue,
                requestCode
            )
        }
        /**
         * Calling buildBoundsAction() with no arguments gives id 0 and null bounds, so a caller
         * that needs a real area must pass both.
         */
        fun buildBoundsAction(id: Long = 0,
                              bounds: CoordinateBounds? = null) : NavDirections {
            return AppDirections.downloadMapTilePickerDialog(
                id,
                bounds
            )
        }
        /**
         * Direct color ints default to Int.MIN_VALUE while their Res counterparts default to 0, so
         * 0 stays usable as a real color (fully transparent black). This also lets the two kinds
         * of unset value be told apart. A selectedIndex of -1 lies outside any array index. The
         * arrays items, itemLabels, itemChecked and itemIcons are passed on as given, and nothing
         * here checks that their lengths agree.
         */
        fun buildDialogAction( titleRes: Int = 0,
                               title: String? = null,
                               messageRes: Int = 0,
                               message: String? = null,
                               iconRes: Int = 0,
                               icon: Bitmap? = null,
                               positiveButtonRes: Int = 0,
                               cancelable: Boolean = true,
                               textColor: Int = Int.MIN_VALUE,
                               textColorRes: Int = 0,
                               textSizeRes: Int = 0,
                               subtitle: String? = null,
                               subtitleRes: Int = 0,
                               subtitleColor: Int = Int.MIN_VALUE,
                               subtitleColorRes: Int = 0,
                               subtitleTint: ColorStateList? = null,
                               tintRes: Int = 0,
                               buttonRes:Int = 0,
                               buttonText: String? = null,
                               buttonTextRes: Int = 0,
                               buttonColor: Int = Int.MIN_VALUE,
                               buttonColorRes: Int = 0,
                               buttonTint: ColorStateList? = null,
                               buttonTintRes: Int = 0,
                               cancelButtonRes: Int = 0,
                               cancelButtonText: String? = null,
                               cancelButtonColor: Int = Int.MIN_VALUE,
                               cancelButtonColorRes: Int = 0,
                               cancelButtonTextRes: Int = 0,
                               cancelButtonTint: ColorStateList? = null,
                               cancelButtonTintRes: Int = 0,
                               dismissOnTouchOutside: Boolean = true,
                               itemRes: Int = 0,
                               items: Array<String>? = null,
                               itemsRes: Int = 0,
                               itemLabels: Array<String>? = null,
                               itemChecked: BooleanArray? = null,
                               itemColorRes: Int = 0,
                               itemIcons: Array<String>? = null,
                               selectedIndex: Int = -1,
                               requestCodeRes: Int = 0,
                               extras: Bundle? = null,
                               flags: Int = 0
                             ) : NavDirections {

            // There are 43 positional arguments, and many neighbours share a type, like the Int
            // runs buttonColor..buttonColorRes and cancelButtonColorRes..cancelButtonTextRes. The
            // order must mirror AppDirections.alertDialog, or values land in the wrong slot
            // without a compile error. Note that cancelButtonTextRes sits after
            // cancelButtonColorRes.
            return AppDirections.alertDialog(
                titleRes,
                title,
                messageRes,
                message,
                iconRes,
                icon,
                positiveButtonRes,
                cancelable,
                textColor,
                textColorRes,
                textSizeRes,
                subtitle,
                subtitleRes,
                subtitleColor,
                subtitleColorRes,
                subtitleTint,
                tintRes,
                buttonRes,
                buttonText,
                buttonTextRes,
                buttonColor,
                buttonColorRes,
                buttonTint,
                buttonTintRes,
                cancelButtonRes,
                cancelButtonText,
                cancelButtonColor,
                cancelButtonColorRes,
                cancelButtonTextRes,
                cancelButtonTint,
                cancelButtonTintRes,
                dismissOnTouchOutside,
                itemRes,
                items,
                itemsRes,
                itemLabels,
                itemChecked,
                itemColorRes,
                itemIcons,
                selectedIndex,
                requestCodeRes,
                extras,
                flags
            )
        }
    }
}
