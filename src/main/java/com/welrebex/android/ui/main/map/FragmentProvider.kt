/*
 * Returns the same fragment given at construction on every call.
 */
package com.welrebex.android.ui.main.map

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override operator fun invoke(): Fragment {
        return fragment
    }
}
