package com.welrebex.android.ui.common.dialog

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import androidx.navigation.NavDirections
import app.resources.AppDirections
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.detectSystemUnit
import com.welrebex.android.ext.CharSequenceValidator

@Suppress("unused")
sealed class DialogDirections {

    companion object {
        /**
         * Arguments are passed to alertDialog by position, so this order must match its
         * parameters exactly. Swapping two Int or two String parameters would still compile but
         * deliver values to the wrong fields. Width-like defaults are Int.MIN_VALUE while heights
         * default to 0, and selection defaults to -1; keep these defaults in step with the
         * action's.
         */
        fun create(
            titleRes: Int = 0,
            title: String? = null,
            messageRes: Int = 0,
            message: String? = null,
            iconRes: Int = 0,
            icon: Bitmap? = null,
            iconSize: Int = 0,
            cancelable: Boolean = true,
            width: Int = Int.MIN_VALUE,
            height: Int = 0,
            padding: Int = 0,
            footer: String? = null,
            footerRes: Int = 0,
            footerWidth: Int = Int.MIN_VALUE,
            footerHeight: Int = 0,
            footerTint: ColorStateList? = null,
            gravity: Int = 0,
            gravityOffset: Int = 0,
            hint: String? = null,
            hintRes: Int = 0,
            hintWidth: Int = Int.MIN_VALUE,
            hintHeight: Int = 0,
            hintTint: ColorStateList? = null,
            inputType: Int = 0,
            maxLength: Int = 0,
            value: String? = null,
            valueRes: Int = Int.MIN_VALUE,
            valueWidth: Int = 0,
            valueHeight: Int = 0,
            valueTint: ColorStateList? = null,
            valueGravity: Int = 0,
            valueEnabled: Boolean = true,
            requestCode: Int = 0,
            items: Array<String>? = null,
            itemsRes: Int = 0,
            itemLabels: Array<String>? = null,
            checked: BooleanArray? = null,
            checkedRes: Int = 0,
            choices: Array<String>? = null,
            selection: Int = -1,
            flags: Int = 0,
            extras: Bundle? = null,
            extraFlags: Int = 0
        ): NavDirections =
            AppDirections.alertDialog(
                titleRes,
                title,
                messageRes,
                message,
                iconRes,
                icon,
                iconSize,
                cancelable,
                width,
                height,
                padding,
                footer,
                footerRes,
                footerWidth,
                footerHeight,
                footerTint,
                gravity,
                gravityOffset,
                hint,
                hintRes,
                hintWidth,
                hintHeight,
                hintTint,
                inputType,
                maxLength,
                value,
                valueRes,
                valueWidth,
                valueHeight,
                valueTint,
                valueGravity,
                valueEnabled,
                requestCode,
                items,
                itemsRes,
                itemLabels,
                checked,
                checkedRes,
                choices,
                selection,
                flags,
                extras,
                extraFlags
            )

        /**
         * Both arguments are required and passed straight through to the map tile picker action.
         */
        fun createMapRegionDialog(regionId: Long, bounds: CoordinateBounds?) =
            AppDirections.downloadMapTilePickerDialog(regionId, bounds)

        /**
         * Every argument is optional, so the action can receive null for download, downloads and
         * point, and 0f for scale. The return type is whatever downloadAreaDialog returns.
         */
        fun createDownloadDialog(
            download: Download? = null,
            downloads: Array<Download>? = null,
            point: Point? = null,
            scale: Float = 0f
        ) =
            AppDirections.downloadAreaDialog(download, downloads, point, scale)

        /** The explorer dialog presenting [feature]. */
        fun createFeatureDialog(feature: Feature) = AppDirections.explorerDialog(feature)

        /** A text input dialog; its result comes back under [resultCode]. */
        fun createEditTextDialog(
            hintRes: Int = 0,
            saveButtonRes: Int = 0,
            descriptionRes: Int = 0,
            validator: CharSequenceValidator? = null,
            saveButtonPosition: EditTextDialog.SaveButtonPosition = EditTextDialog.SaveButtonPosition.HEADER,
            resultCode: Int = 0,
        ) = AppDirections.editTextDialog(
            hintRes = hintRes,
            saveButtonRes = saveButtonRes,
            messageRes = descriptionRes,
            validator = validator,
            saveButtonPosition = saveButtonPosition,
            requestCode = resultCode,
        )

        /** A yes/no dialog; its answer comes back under [requestKey]. */
        fun confirmDialog(titleRes: Int, messageRes: Int, positiveButtonRes: Int, negativeButtonRes: Int, requestKey: Int) =
            AppDirections.alertDialog(
                titleRes = titleRes,
                messageRes = messageRes,
                positiveButtonRes = positiveButtonRes,
                negativeButtonRes = negativeButtonRes,
                requestCode = requestKey,
            )

        /** The report of a photo ([media]): one of [items] and a message; the answer comes back under [requestKey]. */
        fun listPickerDialog(media: Media?, titleRes: Int, positiveButtonRes: Int, hintRes: Int, items: Array<ListPickerItem>, requestKey: Int) =
            AppDirections.routeReportDialog(
                route = null, systemUnit = detectSystemUnit(), media = media,
                title = null, titleRes = titleRes, saveButton = null, saveButtonRes = positiveButtonRes,
                subtitle = null, subtitleRes = 0, information = null, informationRes = hintRes, items = items,
                checkedItems = null, defaultCheckedItems = null, checkedItem = -1L, defaultCheckedItem = -1L,
                minimumCheckedItemCount = 1, maximumCheckedItemCount = 1,
                saveButtonPosition = ListPickerDialog.SaveButtonPosition.BOTTOM, requestCode = requestKey,
            )
    }
}
