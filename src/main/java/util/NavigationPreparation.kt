package util

import androidx.fragment.app.Fragment

/** Before a screen leaves for another tab's screen: its own exit animation is dropped. */
fun Fragment.prepareNavigation() {
    (parentFragment ?: this).exitTransition = null
}
