/*
 * Requires five digits, a dot, then at least four digits, e.g. "12345.6789"; blank passes when
 * allowed.
 */
package app.tokenfilter

class FiveDigitFilter(private val allowBlank: Boolean = false) : StringMatcher {
    override fun matches(token: String): Boolean {
        if (token.isBlank() && allowBlank)
            return true

        val regex = "^\\d{5}\\.\\d{4,}$"
        return regex.toRegex().matches(token)
    }
}
