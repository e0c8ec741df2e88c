/*
 * Function value that returns the same fragment it was built with on every call.
 */
package com.welrebex.android.ui.main.createroute

import androidx.fragment.app.Fragment

private class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
