/*
 * Builds the navigation actions that open the map screen's dialogs, so callers name only the
 * arguments they change and leave the rest at their defaults. Both list-picker builders end in
 * toListPickerAction and differ only in the items argument. No builder navigates: the caller must
 * hand the returned NavDirections to a NavController.
 */
package com.welrebex.android.ui.main.map.dialog

import androidx.navigation.NavDirections
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.ui.common.dialog.InformationDialogType
import com.welrebex.android.ui.common.dialog.ListPickerDialog
import directions.MapDialogsDirections
import com.welrebex.android.ui.main.map.MapFragmentDirections

/**
 * Holds no state. Each builder forwards its arguments, in declared order, to
 * MapFragmentDirections (MapDialogsDirections.factory for the default) and returns the resulting NavDirections.
 */
abstract class MapDialogFactory {

    /**
     * The companion is named, so builders are called as
     * MapDialogFactory.createInformationDialog(...) without an instance. The abstract class has no
     * members of its own.
     */
    companion object Factory {

        /**
         * This is a picker driven by ids alone. Its ninth argument to toListPickerAction is a
         * fixed null where createItemPicker passes items. Arguments are positional, so if the
         * action's parameters were reordered, neighbours of the same type (the many Int and Long
         * ones) would swap with no compile error.
         */
        fun createListPicker(
            title: String? = null,
            titleRes: Int = 0,
            subtitle: String? = null,
            subtitleRes: Int = 0,
            saveText: String? = null,
            saveRes: Int = 0,
            cancelText: String? = null,
            cancelRes: Int = 0,
            itemIds: LongArray? = null,
            selectedIds: LongArray? = null,
            selectedId: Long = -1L,
            selectedItemId: Long = -1L,
            minSelection: Int = 0,
            maxSelection: Int = 9999,
            saveButtonPosition: ListPickerDialog.SaveButtonPosition = ListPickerDialog.SaveButtonPosition.HEADER,
            enableDimming: Int = 0
        ): NavDirections = MapFragmentDirections.toListPickerAction(
                title,
                titleRes,
                subtitle,
                subtitleRes,
                saveText,
                saveRes,
                cancelText,
                cancelRes,
                null,
                itemIds,
                selectedIds,
                selectedId,
                selectedItemId,
                minSelection,
                maxSelection,
                saveButtonPosition,
                enableDimming
            )

        /**
         * All eighteen parameters go through in declared order. Pairs such as positiveRes and
         * positiveText are both forwarded, and no choice is made here between the resource and the
         * string. Called with no arguments, it gives a cancelable INFORMATION dialog that is
         * dismissed on touch, with every resource id 0 and every text null.
         */
        fun createInformationDialog(
            type: InformationDialogType = InformationDialogType.INFORMATION,
            titleRes: Int = 0,
            messageRes: Int = 0,
            title: String? = null,
            iconRes: Int = 0,
            iconText: String? = null,
            buttonRes: Int = 0,
            cancelable: Boolean = true,
            positiveRes: Int = 0,
            positiveText: String? = null,
            negativeRes: Int = 0,
            negativeText: String? = null,
            neutralRes: Int = 0,
            neutralText: String? = null,
            extraRes: Int = 0,
            extraText: String? = null,
            dismissOnTouch: Boolean = true,
            enableDimming: Int = 0
        ): NavDirections = MapFragmentDirections.toInformationDialogAction(
                type,
                titleRes,
                messageRes,
                title,
                iconRes,
                iconText,
                buttonRes,
                cancelable,
                positiveRes,
                positiveText,
                negativeRes,
                negativeText,
                neutralRes,
                neutralText,
                extraRes,
                extraText,
                dismissOnTouch,
                enableDimming
            )

        /**
         * It has the same defaults and argument order as createListPicker, except that items is
         * forwarded. For example, createItemPicker(items = arr, maxSelection = 1) sends arr in the
         * ninth slot and 1 as maxSelection, and it sends -1L for both selectedId and
         * selectedItemId.
         */
        fun createItemPicker(
            title: String? = null,
            titleRes: Int = 0,
            subtitle: String? = null,
            subtitleRes: Int = 0,
            saveText: String? = null,
            saveRes: Int = 0,
            cancelText: String? = null,
            cancelRes: Int = 0,
            items: Array<ListPickerItem>? = null,
            itemIds: LongArray? = null,
            selectedIds: LongArray? = null,
            selectedId: Long = -1L,
            selectedItemId: Long = -1L,
            minSelection: Int = 0,
            maxSelection: Int = 9999,
            saveButtonPosition: ListPickerDialog.SaveButtonPosition = ListPickerDialog.SaveButtonPosition.HEADER,
            enableDimming: Int = 0
        ): NavDirections = MapFragmentDirections.toListPickerAction(
                title,
                titleRes,
                subtitle,
                subtitleRes,
                saveText,
                saveRes,
                cancelText,
                cancelRes,
                items,
                itemIds,
                selectedIds,
                selectedId,
                selectedItemId,
                minSelection,
                maxSelection,
                saveButtonPosition,
                enableDimming
            )

        /**
         * Unlike the other builders, this one takes no parameters, so the default dialog can't be
         * configured from here.
         */
        fun createDefault(): NavDirections = MapDialogsDirections.factory.defaultDialog()
    }
}
