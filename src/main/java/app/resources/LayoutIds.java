/*
 * Holds twenty integer layout identifiers as static fields on an abstract subclass of R.layout, so
 * callers read them by name through LayoutIds without an instance.
 */
package app.resources;

public abstract class LayoutIds extends R.layout
{
       /**
        * Values rise in declaration order but are not contiguous, for example 0x7f0b0009 to
        * 0x7f0b000b and 0x7f0b0017 to 0x7f0b0052, so one id cannot be computed from its neighbour.
        */
       public static int layoutLa = 0x7f0b0007;
       public static int layoutLb = 0x7f0b0008;
       public static int layoutLc = 0x7f0b0009;
       public static int layoutLd = 0x7f0b000b;
       public static int layoutLe = 0x7f0b000c;
       public static int layoutLf = 0x7f0b000d;
       public static int layoutLg = 0x7f0b000e;
       public static int layoutLh = 0x7f0b000f;
       public static int layoutLi = 0x7f0b0012;
       public static int layoutLj = 0x7f0b0013;
       public static int layoutLk = 0x7f0b0016;
       public static int layoutLl = 0x7f0b0017;
       public static int layoutLm = 0x7f0b0052;
       public static int layoutLn = 0x7f0b0053;
       public static int layoutLo = 0x7f0b0059;
       public static int layoutLp = 0x7f0b005a;
       public static int layoutLq = 0x7f0b005d;
       public static int layoutLr = 0x7f0b005f;
       public static int layoutLs = 0x7f0b0060;
       public static int layoutLt = 0x7f0b0061;
}
