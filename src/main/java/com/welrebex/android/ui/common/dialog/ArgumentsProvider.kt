/*
 * Supplies the fragment's arguments bundle on each call, failing with IllegalStateException when
 * the fragment has no arguments set.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: throw IllegalStateException(
                "Fragment $fragment has null arguments"
            )
    }
}
