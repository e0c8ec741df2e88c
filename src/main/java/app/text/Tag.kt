/*
 * Wraps one tag string with value equality, so two Tags match exactly when their strings do.
 */
package app.text

public class Tag(public val tag: String) {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tag) return false

        return tag == other.tag
    }

    override fun hashCode(): Int = tag.hashCode()

    override fun toString(): String = "Tag(tag=$tag)"
}
