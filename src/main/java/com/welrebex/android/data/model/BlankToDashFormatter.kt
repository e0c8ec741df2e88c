package com.welrebex.android.data.model

import functions.BinaryFunction

object BlankToDashFormatter : BinaryFunction<Any, SystemUnit, String> {
    override fun invoke(data: Any, unit: SystemUnit): String {
        // Empty or whitespace-only text becomes "-", so the result is never blank.
        return data.toString().takeIf { it.isNotBlank() } ?: "-"
    }
}
