/*
 * Renders any value through toString, ignoring the unit system entirely.
 */
package com.welrebex.android.data.model


object ToStringFormatter : Function2<Any, SystemUnit, String>{
    override fun invoke(data: Any, unit: SystemUnit): String {
        return data.toString()
    }
}
