/*
 * Six non-final int statics. dimenIdA sits far below the rest, and B with C and D with E form
 * pairs that differ by 1.
 */
package app.resources;

public abstract class DimenIds extends R.dimen {
    public static int dimenIdA = 2131099767;
    public static int dimenIdB = 2131100453;
    public static int dimenIdC = 2131100454;
    public static int dimenIdD = 2131100469;
    public static int dimenIdE = 2131100470;
    public static int dimenIdF = 2131100472;
}
