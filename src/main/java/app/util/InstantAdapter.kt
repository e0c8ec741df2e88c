/*
 * Reads Instants from JSON as epoch-second numbers or ISO-8601 strings, but writes them only as
 * ISO-8601 strings or JSON null.
 */
package app.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.DateTimeException
import java.time.Instant
import javax.inject.Inject

class InstantAdapter @Inject constructor() : TypeAdapter<Instant>() {

    override fun read(input: JsonReader): Instant? {
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }
        val timestamp = input.nextString()
        // Any integer string, negative included, counts as epoch seconds, e.g. "60" is one minute
        // after the epoch; nextString also accepts unquoted numbers.
        return if (timestamp.toLongOrNull() != null)
            Instant.ofEpochSecond(timestamp.toLong())
        else
            try {
                Instant.parse(timestamp)
            } catch (dtPe: DateTimeException) {
                null
            }
    }

    fun writeInstant(out: JsonWriter, instant: Instant?) {
        out.value(instant?.toString())
    }

    override fun write(out: JsonWriter, value: Instant?) {
        writeInstant(out, value)
    }
}
