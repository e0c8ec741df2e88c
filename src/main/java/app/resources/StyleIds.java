/*
 * Seventeen non-final int statics whose values rise in letter order from 2130968639 for A to
 * 2130969852 for Q. Most lie well apart, but J and K, L and M, and P and Q are adjacent pairs that
 * each differ by 1. Reads happen at run time, and any code can reassign a field.
 */
package app.resources;

public abstract class StyleIds extends R.attr {
    public static int styleIdA = 2130968639;
    public static int styleIdB = 2130968738;
    public static int styleIdC = 2130968865;
    public static int styleIdD = 2130968876;
    public static int styleIdE = 2130968892;
    public static int styleIdF = 2130968926;
    public static int styleIdG = 2130969037;
    public static int styleIdH = 2130969245;
    public static int styleIdI = 2130969387;
    public static int styleIdJ = 2130969395;
    public static int styleIdK = 2130969396;
    public static int styleIdL = 2130969401;
    public static int styleIdM = 2130969402;
    public static int styleIdN = 2130969551;
    public static int styleIdO = 2130969774;
    public static int styleIdP = 2130969851;
    public static int styleIdQ = 2130969852;
}
