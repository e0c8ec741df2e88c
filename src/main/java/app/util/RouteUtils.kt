/*
 * Makes strings usable as file names and parses route JSON in either the current Route shape or
 * the older RouteV1 shape.
 */
package app.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.welrebex.android.data.local.database.RouteV1
import com.welrebex.android.data.model.Route

fun String.sanitizeFileName(lowercase: Boolean = true): String =
    this.replace("[\\\\/:*?\"<>| ]".toRegex(), "_").let {
        if (lowercase) it.lowercase() else it
    }

fun String.parseRoute(gson: Gson): Route? {
    // Falls back to the legacy format only when the current format fails to parse.
    val route: Route? = try {
        gson.fromJson(this, Route::class.java)
    } catch (e: JsonParseException) {
        try {
            gson.fromJson(this, RouteV1::class.java).getAsRoute()
        } catch (e: JsonParseException) {
            null
        }
    }

    return route
}
