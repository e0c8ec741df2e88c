/*
 * Builds the navigation directions that the route-creation screen uses to open its dialogs: help,
 * route-mode choice, explorer, feature discovery, information, lane-type legend, save/edit and a
 * generic alert. Each factory is a stateless companion function that maps its own parameter names
 * onto the argument names of an AppDirections builder, so callers never build Bundles themselves.
 * Integer parameters named grant, count or requestCode are mostly forwarded as the destination's
 * requestCode argument. Nothing is shared between calls, and each call returns its own
 * NavDirections.
 */
package com.welrebex.android.ui.main.createroute

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import androidx.navigation.NavDirections
import androidx.navigation.ActionOnlyNavDirections
import app.resources.ActionIds
import app.resources.AppDirections
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.remote.RoadClasses
import com.welrebex.android.ui.common.dialog.EditSaveType
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.dialog.InformationDialogType

/**
 * Abstract with only a companion object, so it is used through its factory functions and never
 * instantiated.
 */
abstract class CreateRouteFragmentDirections {

    companion object {
        /**
         * ActionOnlyNavDirections carries just the action id, so the help dialog opens with an
         * empty argument Bundle.
         */
        fun actionDefault(): NavDirections = ActionOnlyNavDirections(ActionIds.createRouteHelpDialog)

        /**
         * count becomes the dialog's requestCode. CreateRouteModeDialog builds its result key from
         * that argument, so a count of 3 there is answered under "mode3" with the picked
         * RouteShapeMode.
         */
        fun actionRouteShape(mode: RouteShapeMode, count: Int): NavDirections = AppDirections.createRouteModeDialog(mode = mode, requestCode = count)

        /**
         * Calls the explorer builder with its own defaults, while actionFeature passes a feature
         * and a request code to it.
         */
        fun actionFinish(): NavDirections = AppDirections.explorerDialog()

        /**
         * With no arguments this passes feature null and requestCode 0 to the same explorer
         * builder that actionFinish uses.
         */
        fun actionFeature(feature: Feature? = null, grant: Int = 0): NavDirections = AppDirections.explorerDialog(feature = feature, requestCode = grant)

        /**
         * grant is passed as currentStep, so the discovery dialog opens at the step numbered
         * grant, which is 0 by default.
         */
        fun actionFeatureDiscovery(sharedPreferenceId: String, steps: Array<FeatureDiscoveryStep>, grant: Int = 0): NavDirections = AppDirections.featureDiscoveryDialog(
            sharedPreferenceId = sharedPreferenceId,
            steps = steps,
            currentStep = grant,
        )

        /**
         * Renames its parameters for the information dialog builder: headerId goes to
         * titleIconRes, buttonText and buttonTextId go to the explorer button, the negative texts
         * go to the text button and the neutral texts go to the on-surface button. grant becomes
         * requestCode. Each text has an Int resource form and a String form, and they default to 0
         * and null.
         */
        fun actionInformationDialog(
            type: InformationDialogType = InformationDialogType.INFORMATION,
            responseId: Int = 0,
            headerId: Int = 0,
            header: String? = null,
            titleId: Int = 0,
            title: String? = null,
            iconId: Int = 0,
            isCancelable: Boolean = true,
            messageId: Int = 0,
            message: String? = null,
            buttonTextId: Int = 0,
            buttonText: String? = null,
            negativeButtonTextId: Int = 0,
            negativeButtonText: String? = null,
            neutralButtonTextId: Int = 0,
            neutralButtonText: String? = null,
            shouldForceLight: Boolean = true,
            grant: Int = 0,
        ): NavDirections = AppDirections.informationDialog(
            type = type,
            titleIconRes = headerId,
            titleRes = titleId,
            title = title,
            messageRes = messageId,
            message = message,
            iconRes = iconId,
            onSurfaceButtonRes = neutralButtonTextId,
            onSurfaceButton = neutralButtonText,
            explorerButtonRes = buttonTextId,
            explorerButton = buttonText,
            textButtonRes = negativeButtonTextId,
            textButton = negativeButtonText,
            cancelable = isCancelable,
            requestCode = grant,
        )

        /**
         * Arguments are passed by position, so their order must match laneTypesLegendDialog's
         * parameters. classes may be null.
         */
        fun actionRoadClasses(classes: RoadClasses?, systemUnit: SystemUnit): NavDirections = AppDirections.laneTypesLegendDialog(
            classes,
            systemUnit,
        )

        /**
         * Every argument is required and passed by position in declaration order. Reordering the
         * parameters here or in routeEditSaveDialog would silently swap same-typed values such as
         * routeId and originalRouteId, or routeName and routeDescription.
         */
        fun actionSaveRoute(
            routeId: Long,
            routeName: String,
            originalRouteId: Long,
            isPublic: Boolean,
            routeDescription: String,
            medias: Array<Media>?,
            editSaveType: EditSaveType,
            resultId: Int,
        ): NavDirections = AppDirections.routeEditSaveDialog(
            routeId,
            routeName,
            originalRouteId,
            isPublic,
            routeDescription,
            medias,
            editSaveType,
            resultId,
        )

        /**
         * Maps onto the generic alert builder: imageId and image become iconRes and iconBitmap,
         * and each button's TextId and Text become its Res and plain forms. isCancelable becomes
         * cancelable, and requestCode passes through unchanged. The colour parameters default to
         * Int.MIN_VALUE and checkedItem defaults to -1.
         */
        fun actionCreateRoute(
            titleId: Int = 0,
            title: String? = null,
            messageId: Int = 0,
            message: String? = null,
            imageId: Int = 0,
            image: Bitmap? = null,
            imageTintId: Int = 0,
            isCancelable: Boolean = true,
            imageTint: Int = Int.MIN_VALUE,
            positiveButtonId: Int = 0,
            positiveButtonTextId: Int = 0,
            positiveButtonText: String? = null,
            positiveButtonTextColorId: Int = 0,
            positiveButtonTextColor: Int = Int.MIN_VALUE,
            positiveButtonTintId: Int = 0,
            positiveButtonTint: ColorStateList? = null,
            negativeButtonId: Int = 0,
            negativeButtonTextId: Int = 0,
            negativeButtonText: String? = null,
            negativeButtonTextColorId: Int = 0,
            negativeButtonTextColor: Int = Int.MIN_VALUE,
            negativeButtonTintId: Int = 0,
            negativeButtonTint: ColorStateList? = null,
            neutralButtonId: Int = 0,
            neutralButtonTextId: Int = 0,
            neutralButtonText: String? = null,
            neutralButtonTextColor: Int = Int.MIN_VALUE,
            neutralButtonTextColorId: Int = 0,
            neutralButtonTintId: Int = 0,
            neutralButtonTint: ColorStateList? = null,
            layoutId: Int = 0,
            dismissOnClick: Boolean = true,
            itemsId: Int = 0,
            items: Array<String>? = null,
            multiChoiceItemsId: Int = 0,
            multiChoiceItems: Array<String>? = null,
            checkedItems: BooleanArray? = null,
            singleChoiceItemsId: Int = 0,
            singleChoiceItems: Array<String>? = null,
            checkedItem: Int = -1,
            themeId: Int = 0,
            extras: Bundle? = null,
            requestCode: Int = 0,
        ): NavDirections = AppDirections.alertDialog(
            titleRes = titleId,
            title = title,
            messageRes = messageId,
            message = message,
            iconRes = imageId,
            iconBitmap = image,
            positiveButtonRes = positiveButtonTextId,
            positiveButton = positiveButtonText,
            negativeButtonRes = negativeButtonTextId,
            negativeButton = negativeButtonText,
            neutralButtonRes = neutralButtonTextId,
            neutralButton = neutralButtonText,
            cancelable = isCancelable,
            requestCode = requestCode,
        )
    }
}
