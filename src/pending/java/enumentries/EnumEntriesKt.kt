/*
 * Wraps an array of enum constants as a read-only entries list.
 */
package enumentries

fun enumEntries(entries: Array<Enum<*>>): EnumEntries<Enum<*>> = EnumEntriesList(entries)
