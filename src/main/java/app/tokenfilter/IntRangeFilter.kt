/*
 * Accepts a token that parses as an Int within the inclusive min to max range, so "1.0" fails;
 * blank passes when allowed.
 */
package app.tokenfilter

class IntRangeFilter(private val allowBlank: Boolean, private val minValue: Int, private val maxValue: Int) :
    StringMatcher {
    override fun matches(token: String): Boolean {
        if (token.isBlank() && allowBlank)
            return true
        val numeric = token.toIntOrNull()
            ?: return false
        return minValue <= numeric && numeric <= maxValue
    }
}
