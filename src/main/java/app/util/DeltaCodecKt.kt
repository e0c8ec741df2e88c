package app.util

import java.util.Calendar
import java.util.TimeZone

/**
 * Decodes the delta encoded string to the list of absolute values.
 */
fun String.decodeDeltas() : List<Long> {
    // A blank string, such as "  ", gives an empty list instead of one decoded value.
    if (trim().isEmpty()) return emptyList()
    var index = 0
    val points = ArrayList<Long>()
    var sum = 0L
    var result: Int

    while (index < length) {
        result = 0
        var b: Int
        var shift = 0
        do {
            // Each character carries 5 data bits plus a continuation flag (0x20), offset by 63;
            // for example, 'A' gives 2.
            b = codePointAt(index++) - 63
            result = result or (b and 0x1f shl shift)
            shift += 5
        } while (b >= 0x20)
        // Undoes encodeSigned: even values are non-negative (2 -> 1), odd values are negative (1
        // -> -1).
        val deltaChange: Long = (if ((result and 1) != 0) (result shr 1).inv() else result shr 1).toLong()
        sum += deltaChange
        points.add(sum)
    }

    return points
}

/**
 * Encodes the Number [List] of absolute values as deltas to a String.
 */
fun List<Number>.encodeDeltas(): String {
    var last = 0
    val sb = StringBuilder()
    for (pointValue in this) {
        // Values are narrowed with toInt before the deltas are taken.
        val point = pointValue.toInt()
        val delta = point - last
        last = point
        sb.append(encodeSigned(delta))
    }
    return sb.toString()
}

// Writes the value in 5 bit chunks, every chunk but the last one is flagged with 0x20
private fun encodeChunks(value: Int): String {
    val sb = StringBuilder()
    var v = value
    while (v >= 0x20) {
        sb.append(((0x20 or (v and 0x1f)) + 63).toChar())
        v = v shr 5
    }
    sb.append((v + 63).toChar())
    return sb.toString()
}

/**
 * Zigzag mapping: 1 -> 2, -1 -> 1, so small magnitudes of either sign stay in one chunk. [0, 1, 3]
 * encodes as "?AC".
 */
private fun encodeSigned(value: Int): String {
    var v = value shl 1
    if (value < 0) {
        v = v.inv()
    }
    return encodeChunks(v)
}

/**
 * Transforms Unix epoch milliseconds to seconds since 2016-01-01 UTC
 */
fun List<Long>.toSecondsSince2016() : List<Long> {
    val start = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    // Calendar months are zero-based, so 0 is January.
    start.set(2016, 0, 1, 0, 0, 0)
    // set() keeps the current milliseconds, so they are cleared so that the start is exact.
    start.set(Calendar.MILLISECOND, 0)
    // Division truncates toward zero; 1500 ms after the start gives 1.
    return ArrayList(this).map {
        (it - start.timeInMillis) / 1000
    }
}
