/*
 * Thirteen non-final static ints, colorIdA through colorIdM, that run without gaps from 2131034115
 * to 2131034127, so M is 12 above A. Unlike the sibling holders, this class extends nothing.
 */
package app.resources;

public abstract class ColorIds {
    public static int colorIdA = 2131034115;
    public static int colorIdB = 2131034116;
    public static int colorIdC = 2131034117;
    public static int colorIdD = 2131034118;
    public static int colorIdE = 2131034119;
    public static int colorIdF = 2131034120;
    public static int colorIdG = 2131034121;
    public static int colorIdH = 2131034122;
    public static int colorIdI = 2131034123;
    public static int colorIdJ = 2131034124;
    public static int colorIdK = 2131034125;
    public static int colorIdL = 2131034126;
    public static int colorIdM = 2131034127;
}
