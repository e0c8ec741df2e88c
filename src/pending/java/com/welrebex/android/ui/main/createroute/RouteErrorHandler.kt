/*
 * Reacts to a failed route calculation by clearing the loading indicators and then choosing one
 * dialog or screen from the error type. The loader dialog and loading view are hidden before any
 * branch, so every outcome leaves no progress UI behind.
 */
package com.welrebex.android.ui.main.createroute

import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.getOrDefault
import app.resources.StringResources
import retrofit2.HttpException
import app.util.LoaderDialogUtils
import app.util.formatDistance
import app.util.navigateFromFragment as navigate
import app.util.showFragmentError

/**
 * Handles displaying the error UI based on the type of failed exception while calculating a route:
 * - [HttpException] with code 460
 * - [LengthException]
 * - [MaxAutoWaypointException]
 * - All other failures are shown with [showFragmentError]
 */
private class RouteErrorHandler(
    private val fragment: CreateRouteFragment
) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
        fragment.binding.loadingView.hide()

        // Branches are tested top to bottom and only the first match runs; an HTTP error with any
        // code other than 460 falls through to the last branch.
        when {
            it is HttpException && it.code() == 460 -> {
                fragment.navigate(
                    CreateRouteFragmentDirections.actionInformationDialog(
                        message = fragment.getString(StringResources.routeErrorMessage),
                        title = StringResources.routeErrorTitle
                    )
                )
            }
            it is LengthException -> {
                val options = CreateRouteFragment.getLengthExceedMoreThan()
                // The {x} placeholder gets the route distance formatted in the user's unit
                // setting, or its default. Secondary text is set only for manual routes and
                // primary text only when editing, 0 otherwise; the dialog is cancelable only for a
                // new route. For example, an automatic route being edited gets primary text,
                // secondary 0 and isCancelable false, and the request code comes from
                // getLengthExceedMoreThan().
                fragment.navigate(
                    CreateRouteFragmentDirections.actionInformationDialog(
                        title = StringResources.routeLengthTitle,
                        message = fragment.getString(
                            if (fragment.viewModel.isAutoRoute) {
                                StringResources.routeLengthAutoMessage
                            } else {
                                StringResources.routeLengthManualMessage
                            }
                        ).replace("{x}", fragment.viewModel.routeDistance.formatDistance(fragment.viewModel.unitData.value.getOrDefault())),
                        secondaryButtonText = StringResources.routeLengthSecondaryButton.takeIf { !fragment.viewModel.isAutoRoute } ?: 0,
                        primaryButtonText = StringResources.routeLengthPrimaryButton.takeIf { fragment.args.editingRouteId != null } ?: 0,
                        isCancelable = fragment.args.editingRouteId == null,
                        requestCode = options,
                    )
                )
            }
            it is MaxAutoWaypointException -> {
                // A null capabilities value compares unequal to true, so missing capabilities lead
                // to the feature screen instead of the waypoint limit message.
                if (fragment.viewModel.capabilitiesData.value?.hasFeature(Feature.CreateRoute) == true) {
                    fragment.navigate(
                        CreateRouteFragmentDirections.actionInformationDialog(
                            message = fragment.getString(StringResources.maxWaypointsMessage).replace("{x}", "${fragment.viewModel.waypointCount}"),
                            title = StringResources.maxWaypointsTitle,
                        )
                    )
                } else {
                    fragment.navigate(
                        CreateRouteFragmentDirections.actionFeature(
                            feature = Feature.CreateRoute
                        )
                    )
                }
            }
            else -> {
                // When editing, exit is confirmed first and the error is then shown as well.
                if (fragment.args.editingRouteId != null) {
                    fragment.confirmExit(confirmed = true)
                }
                fragment.showFragmentError(it)
            }
        }
    }
}
