package com.welrebex.android.data.remote

import common.DateRange

/**
 * The message comes from cause.toString(); the date range stays private and is not included.
 */
class UserRemoteDataStoreException(
    private val preference: DateRange,
    cause: Throwable,
) : RuntimeException(cause)
