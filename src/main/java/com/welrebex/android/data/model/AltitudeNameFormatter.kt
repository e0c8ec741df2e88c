/*
 * Shows the name when the value is an AltitudeProvider; any other value shows a dash.
 */
package com.welrebex.android.data.model

import com.welrebex.android.data.local.location.AltitudeProvider

object AltitudeNameFormatter : Function2<Any, SystemUnit, String> {
    override fun invoke(data: Any, unit: SystemUnit): String {
        return (data as? AltitudeProvider)?.name ?: "-"
    }
}
