/*
 * Collects NavDirections builders for fifteen distinct AppDirections destinations, so callers pass
 * plain values and get a navigation action back. The large dialog builders forward long positional
 * parameter lists, so the argument order here must follow the order AppDirections declares.
 * Nullable parameters stay nullable end to end, and the only check on a value is the compiler's
 * type and null check.
 */
package app.resources

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.ActionMenuItem
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.remote.RoadClasses
import com.welrebex.android.ui.common.dialog.EditSaveType
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.dialog.InformationDialogType
import androidx.navigation.NavDirections

/**
 * Thin factories over AppDirections; each one forwards its arguments unchanged and adds no checks
 * or defaults.
 */
abstract class RouteActions {
    companion object {
        fun buildEmpty(): NavDirections = AppDirections.idOnlyActionOne()

        /**
         * The Boolean reaches routeSettingsDialog as given; nothing here reads or stores it.
         */
        fun buildToggle(enabled: Boolean): NavDirections = AppDirections.routeSettingsDialog(enabled)

        /**
         * Same 43-parameter list and alertDialog call as MapActions.buildFullAction; keep both in
         * step when alertDialog changes. Runs of Int parameters such as positiveTextColor,
         * positiveBackground and positiveIconRes mean a misordered argument still compiles.
         */
        fun buildLargeAction(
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

        fun buildRoute(route: Route): NavDirections = AppDirections.routeShareSocialDialog(route)

        /**
         * x and y are forwarded as given with no conversion or bounds check, so callers supply
         * them in whatever units actionMenuMoreDialog expects.
         */
        fun buildActionMenu(
            x: Float,
            y: Float,
            items: Array<ActionMenuItem>,
            requestCode: Int,
        ): NavDirections = AppDirections.actionMenuMoreDialog(x, y, items, requestCode)

        /**
         * sharedPreferenceId and steps are both non-null; an empty steps array is passed on
         * unchanged.
         */
        fun buildDiscovery(
            sharedPreferenceId: String,
            steps: Array<FeatureDiscoveryStep>,
            requestCode: Int,
        ): NavDirections = AppDirections.featureDiscoveryDialog(sharedPreferenceId, steps, requestCode)

        /**
         * roadClasses may be null while systemUnit may not; both go to laneTypesLegendDialog in
         * this order.
         */
        fun buildRoadClasses(
            roadClasses: RoadClasses?,
            systemUnit: SystemUnit,
        ): NavDirections = AppDirections.laneTypesLegendDialog(roadClasses, systemUnit)

        /**
         * point may be null; for example buildPoint(7L, null, 12f) yields
         * downloadSummaryDialog(7L, null, 12f).
         */
        fun buildPoint(
            id: Long,
            point: Point?,
            zoom: Float,
        ): NavDirections = AppDirections.downloadSummaryDialog(id, point, zoom)

        /**
         * Forwards 18 parameters positionally; each text comes as a resource id plus a String? and
         * both are passed, so this builder makes no choice between them.
         */
        fun buildInformation(
            type: InformationDialogType,
            iconRes: Int,
            titleRes: Int,
            title: String?,
            messageRes: Int,
            message: String?,
            imageRes: Int,
            cancelable: Boolean,
            positiveTextRes: Int,
            positiveText: String?,
            negativeTextRes: Int,
            negativeText: String?,
            neutralTextRes: Int,
            neutralText: String?,
            checkboxTextRes: Int,
            checkboxText: String?,
            checked: Boolean,
            requestCode: Int,
        ): NavDirections = AppDirections.informationDialog(
            type, iconRes, titleRes, title, messageRes, message, imageRes,
            cancelable, positiveTextRes, positiveText, negativeTextRes, negativeText,
            neutralTextRes, neutralText, checkboxTextRes, checkboxText, checked, requestCode
        )

        /**
         * download is required while downloads may be null.
         */
        fun buildDownload(
            download: Download,
            downloads: Array<Download>?,
        ): NavDirections = AppDirections.moreDownloadAreaFragment(download, downloads)

        /**
         * routeName and routeDescription are both non-null Strings and routeId and folderId are
         * both Long, so swapping either pair compiles; medias may be null.
         */
        fun buildRouteSave(
            routeId: Long,
            routeName: String,
            folderId: Long,
            isPublic: Boolean,
            routeDescription: String,
            medias: Array<Media>?,
            editSaveType: EditSaveType,
            requestCode: Int,
        ): NavDirections = AppDirections.routeEditSaveDialog(
            routeId, routeName, folderId, isPublic, routeDescription, medias, editSaveType, requestCode
        )

        fun buildRouteIds(routeIds: LongArray): NavDirections = AppDirections.routeAddToListDialog(routeIds)

        /**
         * bounds may be null; id is passed through alongside it.
         */
        fun buildBounds(
            id: Long,
            bounds: CoordinateBounds?,
        ): NavDirections = AppDirections.downloadMapTilePickerDialog(id, bounds)

        /**
         * feature may be null, and index is not range-checked here.
         */
        fun buildFeature(
            feature: Feature?,
            index: Int,
        ): NavDirections = AppDirections.explorerDialog(feature, index)

        /**
         * Takes the same items and requestCode as buildActionMenu but no x and y, and targets
         * routeExportShareDialog instead.
         */
        fun buildMenuItems(
            items: Array<ActionMenuItem>,
            requestCode: Int,
        ): NavDirections = AppDirections.routeExportShareDialog(items, requestCode)
    }
}
