package com.welrebex.android.ui.common.fragment

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import androidx.navigation.NavDirections
import app.resources.AppDirections
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ui.common.dialog.ListPickerDialog

/**
 * Holds only companion functions; being abstract, the class itself can never be instantiated.
 */
abstract class RouteDialogFactory {
    companion object {
        /**
         * Every argument is passed positionally in declaration order, so a parameter added or
         * moved here must match alertDialog exactly. Many neighbours are Int, so a shift
         * would still compile. Color defaults use Int.MIN_VALUE rather than 0, because 0 is itself
         * a valid ARGB color (transparent).
         */
        fun buildDialog(titleResId: Int = 0, title: String? = null, messageResId: Int = 0, message: String? = null, iconResId: Int = 0, icon: Bitmap? = null, positiveResId: Int = 0, cancelable: Boolean = true, backgroundColor: Int = Int.MIN_VALUE, width: Int = 0, height: Int = 0, subtitle: String? = null, subtitleResId: Int = 0, subtitleColor: Int = Int.MIN_VALUE, subtitleSize: Int = 0, titleColors: ColorStateList? = null, titleStyle: Int = 0, titleGravity: Int = 0, positiveText: String? = null, positiveTextResId: Int = 0, positiveColor: Int = Int.MIN_VALUE, positiveStyle: Int = 0, positiveColors: ColorStateList? = null, negativeResId: Int = 0, negativeStyle: Int = 0, negativeText: String? = null, negativeColor: Int = Int.MIN_VALUE, negativeSize: Int = 0, negativeGravity: Int = 0, negativeColors: ColorStateList? = null, gravity: Int = 0, dismissOnTouch: Boolean = true, extraResId: Int = 0, items: Array<String>? = null, itemsResId: Int = 0, itemLabels: Array<String>? = null, itemChecked: BooleanArray? = null, checkedIndex: Int = 0, itemIcons: Array<String>? = null, requestCode: Int = -1, flags: Int = 0, args: Bundle? = null, style: Int = 0): NavDirections = AppDirections.alertDialog(titleResId, title, messageResId, message, iconResId, icon, positiveResId, cancelable, backgroundColor, width, height, subtitle, subtitleResId, subtitleColor, subtitleSize, titleColors, titleStyle, titleGravity, positiveText, positiveTextResId, positiveColor, positiveStyle, positiveColors, negativeResId, negativeStyle, negativeText, negativeColor, negativeSize, negativeGravity, negativeColors, gravity, dismissOnTouch, extraResId, items, itemsResId, itemLabels, itemChecked, checkedIndex, itemIcons, requestCode, flags, args, style)

        /**
         * Arguments are forwarded positionally to routeReportDialog, so the order must stay
         * identical. Adjacent Int and Long parameters would silently swap if misaligned. minValue
         * and maxValue default to -1L, and lines and maxLines default to 1.
         */
        fun openRouteDialog(route: Route? = null, systemUnit: SystemUnit = SystemUnit.METRIC, media: Media? = null, name: String? = null, nameResId: Int = 0, description: String? = null, descriptionResId: Int = 0, hint: String? = null, hintResId: Int = 0, actionText: String? = null, actionResId: Int = 0, items: Array<ListPickerItem>? = null, selectedIds: LongArray? = null, checkedIds: LongArray? = null, minValue: Long = -1L, maxValue: Long = -1L, lines: Int = 1, maxLines: Int = 1, saveButtonPosition: ListPickerDialog.SaveButtonPosition = ListPickerDialog.SaveButtonPosition.BOTTOM, flags: Int = 0): NavDirections = AppDirections.routeReportDialog(route, systemUnit, media, name, nameResId, description, descriptionResId, hint, hintResId, actionText, actionResId, items, selectedIds, checkedIds, minValue, maxValue, lines, maxLines, saveButtonPosition, flags)
    }
}
