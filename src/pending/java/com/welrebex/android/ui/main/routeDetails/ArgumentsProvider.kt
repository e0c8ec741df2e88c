/*
 * Supplies the fragment's arguments bundle and throws an IllegalStateException naming the fragment
 * when no arguments were set.
 */
package com.welrebex.android.ui.main.routeDetails

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
