/*
 * One non-final static int, menuIdA, set to 2131296256 when the class loads.
 */
package app.resources;

public abstract class MenuIds extends R.menu {
    public static int menuIdA = 2131296256;
}
