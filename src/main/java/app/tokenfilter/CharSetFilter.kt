/*
 * Accepts a token made of exactly one character from the given set, or a blank token when allowed.
 */
package app.tokenfilter

class CharSetFilter(private val chars: CharArray, private val allowBlank: Boolean) : StringMatcher {
    override fun matches(token: String): Boolean {
        if (token.isBlank() && allowBlank)
            return true

        val charSets = chars.joinToString("")
        val regex = "[$charSets]"
        return regex.toRegex().matches(token)
    }
}
