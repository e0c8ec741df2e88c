package app.tokenfilter

/**
 * A GGA sentence: time, position, fix quality, satellites in use, horizontal dilution, altitude
 * above the geoid and the geoid's separation from the ellipsoid.
 */
class GgaRecord(message: String, allowBlank: Boolean = true) : RecordBase(message, allowBlank) {
    enum class FixQuality {
        INVALID, GPS, DGPS, PPS, RTK, FLOAT_RTK, ESTIMATED, MANUAL, SIMULATION
    }

    /** Degrees, south negative; null when the field is blank. */
    val latitude: Double? by lazy { degrees(tokens[2], 2, tokens[3] == "S") }

    /** Degrees, west negative; null when the field is blank. */
    val longitude: Double? by lazy { degrees(tokens[4], 3, tokens[5] == "W") }

    /** A blank or unknown value gives INVALID. */
    val fixQuality: FixQuality by lazy {
        tokens[6].toIntOrNull()?.let { FixQuality.entries.getOrNull(it) } ?: FixQuality.INVALID
    }

    val satelliteCount: Int by lazy { tokens[7].toIntOrNull() ?: 0 }

    val hdop: Double? by lazy { tokens[8].toDoubleOrNull() }

    /** Metres above the geoid. */
    val altitude: Double? by lazy { tokens[9].toDoubleOrNull() }

    /** Metres from the ellipsoid up to the geoid. */
    val geoidalSeparation: Double? by lazy { tokens[11].toDoubleOrNull() }

    /** "4807.038" with 2 degree digits is 48° 7.038′. */
    private fun degrees(token: String, degreeDigits: Int, negative: Boolean): Double? {
        val value = token.takeIf { it.length > degreeDigits }?.let {
            it.substring(0, degreeDigits).toDoubleOrNull()?.plus((it.substring(degreeDigits).toDoubleOrNull() ?: return null) / 60)
        } ?: return null
        return if (negative) -value else value
    }

    override fun createFilters(): Array<StringMatcher> {
        val doubleFilter = DoubleRangeFilter(allowBlank = true)
        val metres = CharSetFilter(charArrayOf('M'), true)
        // 0 type, 1 time, 2-3 latitude, 4-5 longitude, 6 quality, 7 satellites, 8 HDOP, 9-10 altitude,
        // 11-12 geoid separation, then the optional age and station of differential data.
        return arrayOf(
            FileUris("GGA"),
            doubleFilter,
            FourDigitFilter(true),
            CharSetFilter(charArrayOf('N', 'S'), true),
            FiveDigitFilter(true),
            CharSetFilter(charArrayOf('E', 'W'), true),
            IntRangeFilter(allowBlank = true, minValue = 0, maxValue = 8),
            IntRangeFilter(allowBlank = true, minValue = 0, maxValue = 99),
            doubleFilter,
            doubleFilter,
            metres,
            doubleFilter,
            metres,
        )
    }
}
