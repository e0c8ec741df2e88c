/*
 * Holds support email, subject and help center link strings.
 */
package com.welrebex.android.data.model

data class ConfigSupport(
    val email: String,
    val subject: String,
    val helpCenterUrl: String
)
