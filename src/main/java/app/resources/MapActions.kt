/*
 * Builds NavDirections for AppDirections.recoverPasswordDialog and AppDirections.alertDialog from
 * caller arguments, with nothing computed in between. Callers reach the builders through the
 * companion, as in MapActions.buildFullAction(...), since the class is abstract and declares
 * nothing else.
 */
package app.resources

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * Static wrappers that build NavDirections through AppDirections without holding any state.
 */
abstract class MapActions {
    companion object {
        /**
         * uuid is passed through as given, null included.
         */
        fun buildNamed(uuid: String?): NavDirections = AppDirections.recoverPasswordDialog(uuid)

        /**
         * Forwards all 43 parameters positionally in declaration order; many neighbours share a
         * type, such as the runs of Int in each positive, negative and neutral group, so a
         * reordered argument compiles without error. The parameter list matches
         * RouteActions.buildLargeAction, so a change to alertDialog's signature needs both
         * updated.
         */
        fun buildFullAction(
            titleRes: Int,
            title: String?,
            messageRes: Int,
            message: String?,
            imageRes: Int,
            image: Bitmap?,
            imageTint: Int,
            cancelable: Boolean,
            gravity: Int,
            theme: Int,
            positiveTextRes: Int,
            positiveText: String?,
            positiveTextColor: Int,
            positiveBackground: Int,
            positiveIconRes: Int,
            positiveTint: ColorStateList?,
            positiveStyle: Int,
            negativeTextRes: Int,
            negativeText: String?,
            negativeTextColor: Int,
            negativeBackground: Int,
            negativeIconRes: Int,
            negativeTint: ColorStateList?,
            negativeStyle: Int,
            neutralTextRes: Int,
            neutralText: String?,
            neutralTextColor: Int,
            neutralBackground: Int,
            neutralIconRes: Int,
            neutralTint: ColorStateList?,
            neutralStyle: Int,
            showList: Boolean,
            itemsRes: Int,
            items: Array<String>?,
            multiChoiceItemsRes: Int,
            multiChoiceItems: Array<String>?,
            checkedItems: BooleanArray?,
            singleChoiceItemsRes: Int,
            singleChoiceItems: Array<String>?,
            checkedItem: Int,
            requestCode: Int,
            extras: Bundle?,
            layoutRes: Int,
        ): NavDirections = AppDirections.alertDialog(
            titleRes, title, messageRes, message, imageRes, image, imageTint,
            cancelable, gravity, theme, positiveTextRes, positiveText, positiveTextColor,
            positiveBackground, positiveIconRes, positiveTint, positiveStyle,
            negativeTextRes, negativeText, negativeTextColor, negativeBackground,
            negativeIconRes, negativeTint, negativeStyle, neutralTextRes, neutralText,
            neutralTextColor, neutralBackground, neutralIconRes, neutralTint, neutralStyle,
            showList, itemsRes, items, multiChoiceItemsRes, multiChoiceItems, checkedItems,
            singleChoiceItemsRes, singleChoiceItems, checkedItem, requestCode, extras, layoutRes
        )
    }
}
