/*
 * Two-value axis enum that also keeps a Kotlin EnumEntries list built from values().
 */
package app.tokenfilter;

public enum Axis {
    NORTH_SOUTH, WEST_EAST;

    private final static kotlin.enums.EnumEntries<Axis> lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
