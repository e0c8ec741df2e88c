/*
 * Carries configuration data as an optional list of applications plus two optional sets of
 * application ids.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import com.welrebex.android.data.model.Application

@Keep
data class ConfigApplicationsResult(
    val exportRouteApplicationIds: Set<Long>? = null,
    val exportHistoricApplicationIds: Set<Long>?=null,
    val applications: List<Application>? = null
)
