/*
 * Returns the value's toString unchanged, with no dash fallback and no unit handling.
 */
package com.welrebex.android.data.model


object PassThroughFormatter : Function2<Any, SystemUnit, String> {
    override fun invoke(data: Any, unit: SystemUnit): String {
        return data.toString()
    }
}
