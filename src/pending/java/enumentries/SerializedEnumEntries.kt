/*
 * Keeps only the enum class when serialized and rebuilds the entries list from its constants on
 * reading.
 */
package enumentries

import java.io.Serializable

internal class SerializedEnumEntries(entries: Array<Enum<*>>) : Serializable {
    private val enumClass: Class<*> = entries.javaClass.componentType!!

    @Suppress("UNCHECKED_CAST")
    private fun readResolve(): Any {
        return enumEntries(enumClass.enumConstants as Array<Enum<*>>)
    }

    private companion object
}
