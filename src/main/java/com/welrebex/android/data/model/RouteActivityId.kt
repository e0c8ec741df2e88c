/*
 * Wraps a numeric activity id as a parcelable value and converts it to and from Gson JSON and a
 * comma-separated string. The deserializer accepts either a bare number or an object with a
 * numeric "id", and falls back to the default id for anything else. The serializer always writes a
 * bare number, so an id read from object form is written back as a plain number.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import kotlinx.parcelize.Parcelize
import java.lang.reflect.Type
import javax.inject.Inject

@Parcelize
data class RouteActivityId(val id: Long = RouteActivity.OTHER.id) : Parcelable {

    class RouteActivityIdDeserializer @Inject constructor() : JsonDeserializer<RouteActivityId> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RouteActivityId {
            // Only JSON numbers pass here: 7 gives id 7, but the string "7" is not a number and
            // falls through to the default.
            if (json != null && json.isJsonPrimitive && json.asJsonPrimitive.isNumber) {
                return RouteActivityId(json.asJsonPrimitive.asLong)
            }
            // {"id": 5} gives id 5, while {"id": "5"} or an object without "id" falls through.
            if (json != null && json.isJsonObject) {
                val idElement = json.asJsonObject.get("id")
                if (idElement != null && idElement.isJsonPrimitive && idElement.asJsonPrimitive.isNumber) {
                    return RouteActivityId(json.asJsonObject.get("id").asLong)
                }
            }
            // Null, strings, booleans and arrays all end here rather than throwing.
            return RouteActivityId()
        }
    }

    class RouteActivityIdSerializer @Inject constructor() : JsonSerializer<RouteActivityId> {
        override fun serialize(
            routeActivityId: RouteActivityId?,
            typeOfT: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // A null value becomes JSON null instead of failing.
            return routeActivityId?.let {
                JsonPrimitive(it.id)
            } ?: JsonNull.INSTANCE
        }
    }

    class ListConverter {
        fun fromString(s: String): List<RouteActivityId> {
            // Unparsable pieces are dropped, so "3,x,,5" gives [3, 5] and an empty string gives an
            // empty list.
            return s.split(",")
                .mapNotNull { it.toLongOrNull() }
                .map { RouteActivityId(it) }
        }

        fun toString(from: List<RouteActivityId>): String {
            // An empty list gives "", which fromString reads back as an empty list.
            return from.joinToString(separator = ",") { it.id.toString() }
        }
    }
}
