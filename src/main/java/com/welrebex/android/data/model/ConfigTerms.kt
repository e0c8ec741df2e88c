/*
 * Holds three terms document strings, one field per document kind.
 */
package com.welrebex.android.data.model

data class ConfigTerms(
    val cgu: String,
    val cgv: String,
    val privacyPolicy: String
)
