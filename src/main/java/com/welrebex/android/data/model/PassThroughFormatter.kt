package com.welrebex.android.data.model

import functions.BinaryFunction

object PassThroughFormatter : BinaryFunction<Any, SystemUnit, String> {
    override fun invoke(data: Any, unit: SystemUnit): String {
        // The unit is ignored, and an empty toString is returned unchanged.
        return data.toString()
    }
}
