/*
 * Five non-final int statics: A through C are consecutive, then the values skip two before D and
 * E.
 */
package app.resources;

public abstract class StringIds extends R.string {
    public static int stringIdA = 2131166015;
    public static int stringIdB = 2131166016;
    public static int stringIdC = 2131166017;
    public static int stringIdD = 2131166020;
    public static int stringIdE = 2131166021;
}
