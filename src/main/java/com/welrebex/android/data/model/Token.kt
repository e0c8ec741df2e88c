/*
 * Pairs an access token with its refresh token and an integer expiry value.
 */
package com.welrebex.android.data.model

data class Token(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Int
)
