/*
 * Requires four digits, a dot, then at least four digits, e.g. "1234.5678"; blank passes when
 * allowed.
 */
package app.tokenfilter

class FourDigitFilter(private val allowBlank: Boolean = false) : StringMatcher {
    override fun matches(token: String): Boolean {
        if (token.isBlank() && allowBlank)
            return true

        val regex = "^\\d{4}\\.\\d{4,}$"
        return regex.toRegex().matches(token)
    }
}
