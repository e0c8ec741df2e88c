/*
 * Renders a value's string form, but shows a dash when that text is blank.
 */
package com.welrebex.android.data.model


object BlankToDashFormatter : Function2<Any, SystemUnit, String> {
    override fun invoke(data: Any, unit: SystemUnit): String {
        return data.toString().takeIf { it.isNotBlank() } ?: "-"
    }
}
