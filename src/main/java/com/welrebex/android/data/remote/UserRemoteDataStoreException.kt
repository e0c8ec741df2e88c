package com.welrebex.android.data.remote

/**
 * The message comes from cause.toString(); the preference key and value stay private and are not
 * included.
 */
class UserRemoteDataStoreException(
    private val preference: Pair<String, Any?>,
    cause: Throwable,
) : RuntimeException(cause)
