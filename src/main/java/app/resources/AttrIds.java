/*
 * Holds two adjacent int values, 2130903040 and 2130903041, in non-final statics.
 */
package app.resources;

public abstract class AttrIds extends R.array {
    public static int attrIdA = 2130903040;
    public static int attrIdB = 2130903041;
}
