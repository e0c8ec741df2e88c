package app.tokenfilter

import net.samystudio.rxlocationmanager.nmea.NmeaException

/**
 * One NMEA sentence split into its fields, [tokens][0] being the talker and type ("GPGSA"); the
 * checksum is left out. Each field must pass the matcher of its index from [createFilters], a blank
 * field passing any of them when [allowBlank] is set; otherwise the sentence is refused with an
 * NmeaException.
 */
abstract class RecordBase(val message: String, allowBlank: Boolean) {
    protected val tokens: Array<String> =
        message.trim().removePrefix("$").substringBefore('*').split(',').toTypedArray()

    init {
        val filters = createFilters()
        if (tokens.size < filters.size ||
            filters.indices.any { !(allowBlank && tokens[it].isBlank()) && !filters[it].matches(tokens[it]) }
        ) {
            throw NmeaException("Invalid ${filters.size}-field sentence: $message")
        }
    }

    protected abstract fun createFilters(): Array<StringMatcher>
}

/** Matches the sentence's first field: any talker followed by [type], e.g. "GPGSA" or "GNGSA". */
class FileUris(private val type: String) : StringMatcher {
    override fun matches(input: String): Boolean = input.length == type.length + 2 && input.endsWith(type)
}
