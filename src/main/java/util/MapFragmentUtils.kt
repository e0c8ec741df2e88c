package util

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import app.util.matchesDestinationTag
import app.util.navigateFromFragment
import app.util.navigateFromFragmentWithExtras
import app.util.navigateUpFromFragment
import app.util.popBackStackFromFragment

/**
 * A fragment's navigation as its Java and Kotlin callers name it: each call goes to the fragment's
 * NavController through app.util's FragmentNavigation, so a navigation only starts from the
 * destination the fragment's view was tagged with.
 */
object MapFragmentUtils {
    @JvmStatic
    @JvmOverloads
    fun navigate(fragment: Fragment, direction: NavDirections, navOptions: NavOptions? = null, requireTag: Boolean = true) =
        fragment.navigateFromFragment(direction, navOptions, requireTag)

    @JvmStatic
    @JvmOverloads
    fun navigate(fragment: Fragment, direction: NavDirections, extras: Navigator.Extras, requireTag: Boolean = true) =
        fragment.navigateFromFragmentWithExtras(direction, extras, requireTag)

    /** Navigates by action or destination id. */
    @JvmStatic
    fun navigate(fragment: Fragment, resId: Int, requireTag: Boolean) {
        if (fragment.matchesDestinationTag() || !requireTag) fragment.findNavController().navigate(resId)
    }

    @JvmStatic
    fun navigateToId(fragment: Fragment, resId: Int, requireTag: Boolean) = navigate(fragment, resId, requireTag)

    /** Dialogs and messages are destinations too. */
    @JvmStatic
    @JvmOverloads
    fun showDialog(fragment: Fragment, direction: NavDirections, navOptions: NavOptions? = null, requireTag: Boolean = true) =
        navigate(fragment, direction, navOptions, requireTag)

    @JvmStatic
    @JvmOverloads
    fun showInfo(fragment: Fragment, direction: NavDirections, navOptions: NavOptions? = null, requireTag: Boolean = true) =
        navigate(fragment, direction, navOptions, requireTag)

    @JvmStatic
    @JvmOverloads
    fun showMessage(fragment: Fragment, direction: NavDirections, navOptions: NavOptions? = null, requireTag: Boolean = true) =
        navigate(fragment, direction, navOptions, requireTag)

    @JvmStatic
    fun navigateUp(fragment: Fragment): Boolean = fragment.navigateUpFromFragment()

    @JvmStatic
    fun navigateBack(fragment: Fragment): Boolean = fragment.findNavController().popBackStack()

    @JvmStatic
    fun popBack(fragment: Fragment): Boolean = fragment.findNavController().popBackStack()

    @JvmStatic
    fun popBackStack(fragment: Fragment, destinationId: Int, inclusive: Boolean): Boolean =
        fragment.popBackStackFromFragment(destinationId, inclusive)

    @JvmStatic
    fun popUpTo(fragment: Fragment, destinationId: Int, inclusive: Boolean): Boolean =
        fragment.popBackStackFromFragment(destinationId, inclusive)

    /**
     * Builds the fragment's view again (its onViewCreated reads the state anew). Without its exit and
     * enter transitions: an exit transition keeps the old view until it ends, and the attach reuses it.
     */
    @JvmStatic
    fun refresh(fragment: Fragment) {
        fragment.exitTransition = null
        fragment.enterTransition = null
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
    }
}
