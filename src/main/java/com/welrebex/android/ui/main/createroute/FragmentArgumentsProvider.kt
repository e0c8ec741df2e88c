/*
 * Returns the fragment's arguments Bundle on each call, and fails with IllegalStateException when
 * the fragment has none.
 */
package com.welrebex.android.ui.main.createroute

import android.os.Bundle
import androidx.fragment.app.Fragment

private class FragmentArgumentsProvider(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: error("Fragment $fragment has null arguments")
    }
}
