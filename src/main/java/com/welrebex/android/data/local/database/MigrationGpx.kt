/*
 * Holds one legacy GPX row during migration and converts its JSON payload into a Route through
 * Gson and RouteV1.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteType
import java.time.Instant

@Keep
data class MigrationGpx(
    val id: Int?,
    val data: String?,
    val date: Double?,
) {
    fun toRoute(gson: Gson): Route? {
        val route = try {
            // A null id or date becomes 0, so createdAt falls back to the epoch; a fractional date
            // is truncated to whole milliseconds.
            gson.fromJson(data, RouteV1::class.java)?.getAsRoute()?.copy(
                id = id?.toLong() ?: 0L,
                createdAt = Instant.ofEpochMilli(date?.toLong() ?: 0L),
                type = RouteType.LEGACY_GPX,
            )
        } catch (e: JsonParseException) {
            // Malformed JSON yields null instead of throwing.
            null
        }

        return route
    }
}
