/*
 * Pairs an authorization type with the moment it was accepted, where a null acceptedAt means not
 * accepted.
 */
package com.welrebex.android.data.model

import java.time.Instant

data class DataAuthorization(
    val authorizationType: DataAuthorizationType?,
    val acceptedAt: Instant? = null,
)
