/*
 * Accepts a token that parses as a Double within the inclusive min to max range, or a blank token
 * when allowed; text such as "abc" fails.
 */
package app.tokenfilter

class DoubleRangeFilter(private val allowBlank: Boolean = false, private val minValue: Double = -Double.MAX_VALUE, private val maxValue: Double = Double.MAX_VALUE) :
    StringMatcher {
    override fun matches(token: String): Boolean {
        if (token.isBlank() && allowBlank)
            return true

        val numeric = token.toDoubleOrNull()
            ?: return false
        return minValue <= numeric && numeric <= maxValue
    }
}
