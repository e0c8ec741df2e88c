/*
 * Pairs an id and key string with a CredentialsProvider value.
 */
package com.welrebex.android.data.model

data class Credentials(
    val id: String, val key: String, val provider: CredentialsProvider
)
