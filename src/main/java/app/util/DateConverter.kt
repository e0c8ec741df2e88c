package app.util

import java.time.Instant

/**
 * Room type converter of the DAO implementations: an Instant is stored as its ISO-8601 text.
 */
class DateConverter {
    fun fromInstant(instant: Instant?): String? = instant?.toString()

    fun toInstant(text: String?): Instant? = text?.let { Instant.parse(it) }
}
