/*
 * Builds navigation directions for the authentication screens: one to an alert dialog destination
 * that is described entirely by its arguments, and one plain action to R.id.action_next.
 * showDialog does nothing itself. It passes every parameter, in the same order, to
 * AppDirections.alertDialog, so nothing is shown until a caller navigates with the result. The
 * companion holds no state, so calls can come in any order.
 */
package com.welrebex.android.ui.main.authentication

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.AppDirections
import com.welrebex.android.R

abstract class NotificationBuilders {
    companion object {
        /**
         * Most settings come as a pair of a resource id and a direct value, such as titleRes with
         * title. The defaults of 0, null, Int.MIN_VALUE and -1 are passed on unchanged, so the
         * destination decides how an unset field behaves. The call passes arguments by position,
         * so adding or reordering a parameter must match the alertDialog signature exactly. Note
         * that neutralTextColor comes before neutralTextColorRes, unlike the positive and negative
         * groups.
         */
        fun showDialog(
            titleRes: Int = 0,
            title: String? = null,
            messageRes: Int = 0,
            message: String? = null,
            iconRes: Int = 0,
            iconBitmap: Bitmap? = null,
            iconTintRes: Int = 0,
            cancelable: Boolean = true,
            iconTint: Int = Int.MIN_VALUE,
            gravity: Int = 0,
            positiveTextRes: Int = 0,
            positiveText: String? = null,
            positiveTextColorRes: Int = 0,
            positiveTextColor: Int = Int.MIN_VALUE,
            positiveBackgroundRes: Int = 0,
            positiveBackgroundTint: ColorStateList? = null,
            positiveIconRes: Int = 0,
            negativeTextRes: Int = 0,
            negativeText: String? = null,
            negativeTextColorRes: Int = 0,
            negativeTextColor: Int = Int.MIN_VALUE,
            negativeBackgroundRes: Int = 0,
            negativeBackgroundTint: ColorStateList? = null,
            negativeIconRes: Int = 0,
            neutralTextRes: Int = 0,
            neutralText: String? = null,
            neutralTextColor: Int = Int.MIN_VALUE,
            neutralTextColorRes: Int = 0,
            neutralBackgroundRes: Int = 0,
            neutralBackgroundTint: ColorStateList? = null,
            neutralIconRes: Int = 0,
            dismissOnAction: Boolean = true,
            itemsRes: Int = 0,
            items: Array<String>? = null,
            multiChoiceItemsRes: Int = 0,
            multiChoiceItems: Array<String>? = null,
            checkedItems: BooleanArray? = null,
            singleChoiceItemsRes: Int = 0,
            singleChoiceItems: Array<String>? = null,
            checkedItem: Int = -1,
            requestCode: Int = 0,
            extras: Bundle? = null,
            themeRes: Int = 0
        ): NavDirections = AppDirections.alertDialog(
            titleRes, title, messageRes, message, iconRes, iconBitmap, iconTintRes, cancelable, iconTint, gravity,
            positiveTextRes, positiveText, positiveTextColorRes, positiveTextColor, positiveBackgroundRes,
            positiveBackgroundTint, positiveIconRes, negativeTextRes, negativeText, negativeTextColorRes,
            negativeTextColor, negativeBackgroundRes, negativeBackgroundTint, negativeIconRes, neutralTextRes,
            neutralText, neutralTextColor, neutralTextColorRes, neutralBackgroundRes, neutralBackgroundTint,
            neutralIconRes, dismissOnAction, itemsRes, items, multiChoiceItemsRes, multiChoiceItems, checkedItems,
            singleChoiceItemsRes, singleChoiceItems, checkedItem, requestCode, extras, themeRes
        )

        /**
         * This direction carries no arguments. Where it leads depends on how R.id.action_next is
         * defined in the navigation graph that is current.
         */
        fun next(): NavDirections = ActionOnlyNavDirections(R.id.action_next)
    }
}
