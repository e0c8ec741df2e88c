/*
 * Reports whether a list holds an entry of the given type whose acceptedAt is set; a matching
 * entry with a null acceptedAt does not count, and an empty list gives false.
 */
@file:JvmName("DataAuthorizationKt")

package com.welrebex.android.data.model

fun List<DataAuthorization>.hasAuthorization(authorizationType: DataAuthorizationType) =
    this.any { it.authorizationType == authorizationType && it.acceptedAt != null }
