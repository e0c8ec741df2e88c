/*
 * Shows, hides and styles the system bars through the window's WindowInsetsControllerCompat.
 * Activity and Fragment entry points delegate down to the Window versions. Fragment variants go
 * through the host activity and do nothing while it is null. A fresh controller is fetched on
 * every call rather than kept.
 */
package app.util

import android.graphics.Color
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Each type mask is passed to show one at a time, so a call with no arguments changes nothing.
 */
fun FragmentActivity.showActivityBars(vararg types: Int) = window.showWindowBars(*types)

fun Fragment.showFragmentBars(vararg types: Int) {
    activity?.showActivityBars(*types)
}

fun Window.showWindowBars(vararg types: Int) = types.forEach {
    WindowCompat.getInsetsController(this, decorView).show(it)
}

/**
 * Hides a single type mask; hideActivityBarTypes below takes several.
 */
fun FragmentActivity.hideActivityBars(type: Int) = window.hideWindowBars(type)

fun Fragment.hideFragmentBars(type: Int) {
    activity?.hideActivityBars(type)
}

fun Window.hideWindowBars(type: Int) = WindowCompat.getInsetsController(this, decorView).hide(type)

/** How hidden bars come back (WindowInsetsControllerCompat's BEHAVIOR_*: 1 default, 2 by a swipe, shown for a while). */
fun Fragment.setSystemBarsBehavior(behavior: Int) {
    // Does nothing when the fragment has no activity or the activity has no window.
    activity?.window?.let { WindowCompat.getInsetsController(it, it.decorView).systemBarsBehavior = behavior }
}

fun FragmentActivity.hideActivityBarTypes(vararg types: Int) = window.hideWindowBarTypes(*types)

fun Fragment.hideFragmentBarTypes(vararg types: Int) {
    activity?.hideActivityBarTypes(*types)
}

fun Window.hideWindowBarTypes(vararg types: Int) = types.forEach {
    WindowCompat.getInsetsController(this, decorView).hide(it)
}

/**
 * Both bars get the same value. With null, each bar flips on its own, so a light status bar with a
 * dark navigation bar becomes dark and light.
 */
fun FragmentActivity.setActivityLightBars(lightBars: Boolean?) {
    window.setWindowLightNavigationBars(lightBars)
    window.setWindowLightStatusBars(lightBars)
}

fun Fragment.setFragmentLightBars(lightBars: Boolean?) {
    activity?.setActivityLightBars(lightBars)
}

fun AppCompatDialogFragment.setDialogLightStatusBars(lightBars: Boolean?) {
    // Changes only the status bar of the dialog's own window, and does nothing before the dialog
    // exists.
    val window = this.dialog?.window
    window?.setWindowLightStatusBars(lightBars)
}

// A null value toggles the current appearance.
fun Window.setWindowLightNavigationBars(lightBars: Boolean?) =
    WindowCompat.getInsetsController(this, decorView).run {
        isAppearanceLightNavigationBars = lightBars ?: !isAppearanceLightNavigationBars
    }

fun Window.setWindowLightStatusBars(lightBars: Boolean?) =
    WindowCompat.getInsetsController(this, decorView).run {
        isAppearanceLightStatusBars = lightBars ?: !isAppearanceLightStatusBars
    }

// Semi-transparent black scrim color.
private val scrimColor = Color.parseColor("#80000000")

/** The status and navigation bars' light appearance (dark icons); null flips the bar's current one. */
fun Fragment.setSystemBarsAppearance(lightStatusBars: Boolean?, lightNavigationBars: Boolean?) {
    activity?.window?.let {
        it.setWindowLightStatusBars(lightStatusBars)
        it.setWindowLightNavigationBars(lightNavigationBars)
    }
}
