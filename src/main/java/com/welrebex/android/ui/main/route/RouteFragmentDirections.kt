/*
 * Builds every NavDirections the route screen uses to leave for another destination. Two private
 * data classes assemble their own action id and argument Bundle, and the companion's factories
 * return them typed only as NavDirections. The remaining factories forward their parameters
 * unchanged to RouteActions builders and return whatever those builders produce. The abstract
 * class with a private constructor cannot be instantiated, so the companion functions are its only
 * entry points.
 */
package com.welrebex.android.ui.main.route

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources.RouteActions
import app.resources.ViewIds
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.ActionMenuItem
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.ui.common.dialog.EditSaveType
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.dialog.InformationDialogType
import java.io.Serializable

public abstract class RouteFragmentDirections private constructor() {
    /**
     * Carries the id and type to the fullscreen destination; as a data class, two instances with
     * the same id and type compare equal.
     */
    private data class ActionRouteFragmentToRouteFullscreenFragment(
        public val routeId: Long,
        public val routeType: RouteType
    ) : NavDirections {
        public override val actionId: Int = ViewIds.action_routeFragment_to_routeFullscreenFragment

        /**
         * The getter builds a new Bundle on every read, so changes made to a returned Bundle do
         * not show up in later reads. The keys "routeId" and "routeType" are the same strings
         * RouteFragmentArgs reads.
         */
        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putLong("routeId", this.routeId)
                // Parcelable is tested first, so a type implementing both interfaces is stored
                // with putParcelable; otherwise the Serializable branch is used.
                if (Parcelable::class.java.isAssignableFrom(RouteType::class.java)) {
                    result.putParcelable("routeType", this.routeType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                    result.putSerializable("routeType", this.routeType as Serializable)
                }
                return result
            }
    }

    /** The planner with a copy of a route to start from ("route"). */
    private data class ActionToRouteDuplicate(public val route: Route) : NavDirections {
        /**
         * actionId here is ViewIds.createRouteFragment, so navigating with these directions
         * targets that id directly.
         */
        public override val actionId: Int = ViewIds.createRouteFragment

        /**
         * putParcelable only compiles if Route is Parcelable; the copy travels under the "route"
         * key.
         */
        public override val arguments: Bundle
            get() = Bundle().apply { putParcelable("route", route) }
    }

    public companion object {
        public fun actionToRouteDuplicate(route: Route): NavDirections = ActionToRouteDuplicate(route)

        public fun toRouteFullscreen(routeId: Long, routeType: RouteType): NavDirections =
                ActionRouteFragmentToRouteFullscreenFragment(routeId, routeType)

        /**
         * downloads may be null and is forwarded as is, together with the selected download.
         */
        public fun navigateToDownload(download: Download, downloads: Array<Download>?): NavDirections =
                RouteActions.buildDownload(download, downloads)

        public fun navigateToRoute(route: Route): NavDirections = RouteActions.buildRoute(route)

        /**
         * Every argument goes to buildRouteSave in declared order. The name public is allowed as a
         * parameter because it is only a modifier keyword.
         */
        public fun navigateToRouteEditor(
            id: Long,
            routeName: String,
            folderId: Long,
            public: Boolean,
            routeDescription: String,
            medias: Array<Media>?,
            editSaveType: EditSaveType,
            position: Int
        ): NavDirections = RouteActions.buildRouteSave(id, routeName, folderId, public,
            routeDescription, medias, editSaveType, position)

        /**
         * The defaults let callers pass just what they know; for example, navigateToPoint(point =
         * p) forwards id 0L and zoom 0F along with p.
         */
        public fun navigateToPoint(
            id: Long = 0L,
            point: Point? = null,
            zoom: Float = 0F
        ): NavDirections = RouteActions.buildPoint(id, point, zoom)

        public fun navigateToRouteIds(routeIds: LongArray): NavDirections =
                RouteActions.buildRouteIds(routeIds)

        public fun navigateToBounds(id: Long, bounds: CoordinateBounds?): NavDirections =
                RouteActions.buildBounds(id, bounds)

        /**
         * Both arguments are optional, so navigateToFeature() forwards a null feature with flags
         * 0.
         */
        public fun navigateToFeature(feature: Feature? = null, flags: Int = 0): NavDirections =
                RouteActions.buildFeature(feature, flags)

        public fun navigateToEmptyAction(): NavDirections = RouteActions.buildEmpty()

        public fun navigateWithFloatsAndMenu(
            x: Float,
            y: Float,
            items: Array<ActionMenuItem>,
            flags: Int
        ): NavDirections = RouteActions.buildActionMenu(x, y, items, flags)

        public fun navigateWithMenu(items: Array<ActionMenuItem>, flags: Int): NavDirections =
                RouteActions.buildMenuItems(items, flags)

        /**
         * Many parameters share the Int and String? types, so callers should use named arguments.
         * For example, showInformationDialog(message = "x") forwards type INFORMATION, zero for
         * every resource id, null for every other text, and true for both cancelable and
         * autoDismiss.
         */
        public fun showInformationDialog(
            type: InformationDialogType = InformationDialogType.INFORMATION,
            titleRes: Int = 0,
            messageRes: Int = 0,
            title: String? = null,
            iconRes: Int = 0,
            message: String? = null,
            buttonRes: Int = 0,
            cancelable: Boolean = true,
            positiveRes: Int = 0,
            positiveText: String? = null,
            negativeRes: Int = 0,
            negativeText: String? = null,
            neutralRes: Int = 0,
            neutralText: String? = null,
            linkRes: Int = 0,
            linkText: String? = null,
            autoDismiss: Boolean = true,
            flags: Int = 0
        ): NavDirections = RouteActions.buildInformation(type, titleRes, messageRes, title,
            iconRes, message, buttonRes, cancelable, positiveRes, positiveText, negativeRes,
            negativeText, neutralRes, neutralText, linkRes, linkText, autoDismiss, flags)

        /**
         * sharedPreferenceId and steps are required; only flags has a default (0).
         */
        public fun showFeatureDiscovery(
            sharedPreferenceId: String,
            steps: Array<FeatureDiscoveryStep>,
            flags: Int = 0
        ): NavDirections = RouteActions.buildDiscovery(sharedPreferenceId, steps, flags)

        /**
         * All 43 parameters are forwarded in declared order to buildLargeAction. minWidth,
         * textSize, labelSize and descriptionSize default to Int.MIN_VALUE, requestCode to -1 and
         * the other Ints to 0, so a caller changing one of these should check which default
         * buildLargeAction expects.
         */
        public fun actionWithOptions(
            icon: Int = 0,
            title: String? = null,
            titleRes: Int = 0,
            subtitle: String? = null,
            subtitleRes: Int = 0,
            image: Bitmap? = null,
            imageRes: Int = 0,
            visible: Boolean = true,
            minWidth: Int = Int.MIN_VALUE,
            maxWidth: Int = 0,
            padding: Int = 0,
            hint: String? = null,
            hintRes: Int = 0,
            textSize: Int = Int.MIN_VALUE,
            gravity: Int = 0,
            tint: ColorStateList? = null,
            tintMode: Int = 0,
            elevation: Int = 0,
            label: String? = null,
            labelRes: Int = 0,
            labelSize: Int = Int.MIN_VALUE,
            labelColorRes: Int = 0,
            labelTint: ColorStateList? = null,
            labelGravity: Int = 0,
            labelPadding: Int = 0,
            description: String? = null,
            descriptionSize: Int = Int.MIN_VALUE,
            descriptionGravity: Int = 0,
            descriptionPadding: Int = 0,
            descriptionTint: ColorStateList? = null,
            descriptionColorRes: Int = 0,
            enabled: Boolean = true,
            order: Int = 0,
            options: Array<String>? = null,
            optionIndex: Int = 0,
            choices: Array<String>? = null,
            selections: BooleanArray? = null,
            selectionIndex: Int = 0,
            extras: Array<String>? = null,
            requestCode: Int = -1,
            resultCode: Int = 0,
            bundle: Bundle? = null,
            flags: Int = 0
        ): NavDirections = RouteActions.buildLargeAction(icon, title, titleRes, subtitle, subtitleRes,
            image, imageRes, visible, minWidth, maxWidth, padding, hint, hintRes, textSize, gravity, tint,
            tintMode, elevation, label, labelRes, labelSize, labelColorRes, labelTint, labelGravity,
            labelPadding, description, descriptionSize, descriptionGravity, descriptionPadding,
            descriptionTint, descriptionColorRes, enabled, order, options, optionIndex, choices,
            selections, selectionIndex, extras, requestCode, resultCode, bundle, flags)
    }
}
