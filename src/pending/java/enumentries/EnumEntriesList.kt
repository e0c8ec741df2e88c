/*
 * Read-only list over an array of enum constants. It finds a constant by its ordinal and
 * serializes through a proxy object.
 */
package enumentries

import java.io.Serializable
import kotlin.collections.AbstractList

internal class EnumEntriesList(private val entries: Array<Enum<*>>) : AbstractList<Enum<*>>(),
    EnumEntries<Enum<*>>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): Enum<*> {
        AbstractList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun contains(element: Enum<*>): Boolean {
        // Looks up by ordinal instead of scanning. A constant from another enum, or one past the
        // array's end, gives false.
        return entries.getOrNull(element.ordinal) === element
    }

    override fun indexOf(element: Enum<*>): Int {
        val index = element.ordinal
        return if (entries.getOrNull(index) !== element) -1 else index
    }

    override fun lastIndexOf(element: Enum<*>): Int {
        return indexOf(element)
    }

    private fun writeReplace(): Any = SerializedEnumEntries(entries)
}
