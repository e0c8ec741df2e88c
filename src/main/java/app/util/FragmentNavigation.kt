/*
 * Extension helpers for navigating with the Jetpack Navigation component from an activity or a
 * fragment. The navigate helpers catch any Exception from the navigation call and log it, so a
 * failed navigation never propagates. Fragment-initiated navigation first calls
 * matchesDestinationTag, which stamps the fragment's view with the destination current at its
 * first check. Once the controller has moved elsewhere, that stamp no longer matches and the
 * navigation is skipped, unless requireTag is false. The up and pop-back helpers call the
 * controller directly, with neither that guard nor exception handling.
 */
package app.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import app.resources.ViewIds
import logging.ExceptionLogger

/**
 * Fragment and dialog destinations give their class name, and the result is null when neither
 * applies.
 */
fun NavController.currentDestinationRoute(): String? =
    (currentDestination as? FragmentNavigator.Destination)?.className
        ?: (currentDestination as? DialogFragmentNavigator.Destination)?.className

// Tags the fragment's view with the current destination id and reports whether the tag still matches it.
fun Fragment.matchesDestinationTag(): Boolean =
    findNavController()
        .currentDestination
        ?.id
        .let { destinationId ->
            (
                view?.getTag(
                    ViewIds.DESTINATION_TAG,
                ) ?: destinationId
            ).also { tag ->
                if (destinationId == tag) {
                    // Writing the tag only on a match pins the view to the destination shown at
                    // the first call; later matching calls rewrite the same value. For example, if
                    // the view is tagged 5 and the current destination is 7, nothing is written
                    // and the result is false. With no view, the fallback makes the tag equal the
                    // destination id, so the result is true.
                    view?.setTag(ViewIds.DESTINATION_TAG, tag)
                }
            } ==
                destinationId
        }

/**
 * Navigation.findNavController throws IllegalStateException when view resId has no NavController.
 * navigate throws when the directions' action can't be reached from the current destination. Both
 * are only logged, and the call then does nothing.
 */
fun AppCompatActivity.navigateTo(
    resId: Int,
    directions: NavDirections,
) {
    try {
        Navigation
            .findNavController(this, resId)
            .navigate(directions)
    } catch (e: Exception) {
        ExceptionLogger.instance.log(e)
    }
}

fun AppCompatActivity.navigateToWithOptions(
    resId: Int,
    directions: NavDirections,
    navOptions: NavOptions,
) {
    try {
        Navigation
            .findNavController(this, resId)
            .navigate(directions, navOptions)
    } catch (e: Exception) {
        ExceptionLogger.instance.log(e)
    }
}

/**
 * matchesDestinationTag is evaluated even when requireTag is false, so the view is still tagged on
 * that path. A null navOptions leaves the options declared on the action itself in effect.
 */
fun Fragment.navigateFromFragment(
    directions: NavDirections,
    navOptions: NavOptions? = null,
    requireTag: Boolean = true,
): Unit =
    matchesDestinationTag().let { onTag ->
        if (onTag || !requireTag) {
            try {
                findNavController()
                    .navigate(directions, navOptions)
            } catch (e: Exception) {
                ExceptionLogger.instance.log(e)
            }
        }
    }

/**
 * Uses the same guard as navigateFromFragment but passes navigator extras instead of NavOptions.
 * The else branch yields Unit so the if expression fits the declared Unit return type.
 */
fun Fragment.navigateFromFragmentWithExtras(
    directions: NavDirections,
    navigatorExtras: Navigator.Extras,
    requireTag: Boolean = true,
): Unit =
    if (matchesDestinationTag() || !requireTag) {
        try {
            findNavController()
                .navigate(
                    directions,
                    navigatorExtras,
                )
        } catch (e: Exception) {
            ExceptionLogger.instance.log(e)
        }
    } else {
        Unit
    }

/**
 * This is not wrapped in try, so findNavController throws IllegalStateException if the fragment
 * isn't hosted in a navigation host. The result tells whether navigation happened.
 */
fun Fragment.navigateUpFromFragment(): Boolean = findNavController().navigateUp()

/** Pops the current destination (a dialog: closes it). */
fun Fragment.popBackStackFromFragment(): Boolean = findNavController().popBackStack()

/**
 * When inclusive is true, destinationId's own entry is removed too. If destinationId isn't on the
 * back stack, this returns false and leaves the stack unchanged.
 */
fun Fragment.popBackStackFromFragment(
    destinationId: Int,
    inclusive: Boolean,
): Boolean =
    findNavController()
        .popBackStack(
            destinationId,
            inclusive,
        )
