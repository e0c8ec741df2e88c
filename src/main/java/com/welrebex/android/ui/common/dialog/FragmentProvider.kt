/*
 * Returns the same fragment it was built with on every call.
 */
package com.welrebex.android.ui.common.dialog

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
