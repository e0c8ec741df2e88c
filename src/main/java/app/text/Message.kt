/*
 * Wraps one message string as a value: equality, hash code and toString all derive from that
 * string alone.
 */
package app.text

public class Message(public val message: String) {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Message) return false

        return message == other.message
    }

    override fun hashCode(): Int = message.hashCode()

    override fun toString(): String = "Message(message=$message)"
}
