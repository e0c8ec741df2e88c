/*
 * Reads one GSA record through lazy properties, each parsing its token once on first access and
 * giving a default or null for unparseable text. createFilters supplies one matcher per token
 * index, aligned with the indices the properties read, and both enums feed the character sets
 * those matchers check.
 */
package app.tokenfilter

/**
 * GSAレコードから測位モード、測位種別、使用衛星のIDおよびDOP値を抽出するクラス。
 */
class RecordParser(message: String, allowBlank: Boolean = true) : RecordBase(message, allowBlank) {
    enum class Mode {
        A,  // 自動（デフォルト)
        M   // 手動
    }

    /**
     * dimension is compared against the numeric fix token, and its first digit forms the allowed
     * characters '1' to '3'.
     */
    enum class FixLevel(val dimension: Int) {
        NO_FIX(1),
        FIX_2D(2),
        FIX_3D(3)
    }

    /** 測位モード */
    val mode: Mode by lazy {
        try {
            // A blank or unknown token, e.g. "X", makes valueOf throw, which yields A.
            Mode.valueOf(tokens[1])
        } catch (_: IllegalArgumentException) {
            Mode.A
        }
    }

    /** 測位種別 */
    val fixLevel: FixLevel by lazy {
        try {
            // E.g. "3" gives FIX_3D, while "4" finds no entry and "" throws, both giving NO_FIX.
            FixLevel.entries.find { it.dimension == tokens[2].toInt() } ?: FixLevel.NO_FIX
        } catch (_: NumberFormatException) {
            FixLevel.NO_FIX
        } catch (_: ArrayIndexOutOfBoundsException) {
            FixLevel.NO_FIX
        }
    }

    /** 補足に使用した衛星の数 */
    val satelliteCount: Int by lazy {
        // Blank or non-numeric PRN slots are null and not counted: five filled fields out of
        // twelve give 5.
        listOfNotNull(prn01, prn02, prn03, prn04, prn05, prn06, prn07, prn08, prn09, prn10, prn11, prn12).size
    }

    val prn01: Int? by lazy { tokens[3].toIntOrNull() }
    val prn02: Int? by lazy { tokens[4].toIntOrNull() }
    val prn03: Int? by lazy { tokens[5].toIntOrNull() }
    val prn04: Int? by lazy { tokens[6].toIntOrNull() }
    val prn05: Int? by lazy { tokens[7].toIntOrNull() }
    val prn06: Int? by lazy { tokens[8].toIntOrNull() }
    val prn07: Int? by lazy { tokens[9].toIntOrNull() }
    val prn08: Int? by lazy { tokens[10].toIntOrNull() }
    val prn09: Int? by lazy { tokens[11].toIntOrNull() }
    val prn10: Int? by lazy { tokens[12].toIntOrNull() }
    val prn11: Int? by lazy { tokens[13].toIntOrNull() }
    val prn12: Int? by lazy { tokens[14].toIntOrNull() }

    /** PDOP値 */
    val pdop: Double? by lazy { tokens[15].toDoubleOrNull() }
    /** HDOP値 */
    val hdop: Double? by lazy { tokens[16].toDoubleOrNull() }
    /** VDOP値 */
    val vdop: Double? by lazy { tokens[17].toDoubleOrNull() }


    override fun createFilters(): Array<StringMatcher> {
        // Each instance is reused for several positions; PRN numbers must lie between 0 and 999,
        // and blanks pass.
        val intFilter = IntRangeFilter(allowBlank = true, minValue = 0, maxValue = 999)
        val doubleFilter = DoubleRangeFilter(allowBlank = true)

        // Index 0 holds FileUris for "GSA", 1 the mode letter, 2 the fix digit, 3 to 14 the PRNs
        // and 15 to 17 the DOPs.
        return arrayOf(
            FileUris("GSA"),
            CharSetFilter(Mode.entries.map { mode -> mode.name.first() }.toCharArray(), true),
            CharSetFilter(FixLevel.entries.map { fixLevel -> fixLevel.dimension.toString().first() }.toCharArray(), true),                // FixSpec
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            intFilter,
            doubleFilter,
            doubleFilter,
            doubleFilter
        )
    }
}
