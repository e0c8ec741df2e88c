/*
 * Holds 122 static int values in five name families: uppercase letters, uppercase with 0,
 * lowercase, lowercase with 0, and lowercase with 1, which runs only from LowerA to LowerR. Within
 * each family the values rise in letter order, and the families fill ranges that do not overlap,
 * so no two fields share a value. Declaration order interleaves the families by letter, which does
 * not match numeric order. The fields are static but not final, so every use reads the current
 * value at run time, and any code can overwrite it.
 */
package app.resources;

/**
 * Being abstract, the class is never instantiated; its fields, and any static fields it inherits,
 * are reached through the class name. Because none of these fields is a compile-time constant,
 * none can serve as a switch case label, so callers compare them with if statements.
 */
public abstract class DrawableIds extends R.drawable {
    /**
     * The uppercase family spans 2131230927 for A to 2131230986 for Z with uneven gaps between
     * letters; for example, B is 3 above A and C is 2 above B.
     */
    public static int drawableIdA = 2131230927;
    /**
     * The uppercase-0 family spans 2131231037 for A0 to 2131231079 for Z0. It starts 51 above
     * drawableIdZ, because the lowercase-0 range fills the space in between.
     */
    public static int drawableIdA0 = 2131231037;
    public static int drawableIdB = 2131230930;
    public static int drawableIdB0 = 2131231038;
    public static int drawableIdC = 2131230932;
    public static int drawableIdC0 = 2131231042;
    public static int drawableIdD = 2131230934;
    public static int drawableIdD0 = 2131231043;
    public static int drawableIdE = 2131230935;
    public static int drawableIdE0 = 2131231044;
    public static int drawableIdF = 2131230936;
    public static int drawableIdF0 = 2131231049;
    public static int drawableIdG = 2131230937;
    public static int drawableIdG0 = 2131231051;
    public static int drawableIdH = 2131230946;
    public static int drawableIdH0 = 2131231052;
    public static int drawableIdI = 2131230947;
    public static int drawableIdI0 = 2131231055;
    public static int drawableIdJ = 2131230950;
    public static int drawableIdJ0 = 2131231056;
    public static int drawableIdK = 2131230954;
    public static int drawableIdK0 = 2131231057;
    public static int drawableIdL = 2131230955;
    public static int drawableIdL0 = 2131231058;
    public static int drawableIdM = 2131230958;
    public static int drawableIdM0 = 2131231059;
    public static int drawableIdN = 2131230961;
    public static int drawableIdN0 = 2131231061;
    public static int drawableIdO = 2131230964;
    public static int drawableIdO0 = 2131231062;
    public static int drawableIdP = 2131230965;
    public static int drawableIdP0 = 2131231063;
    public static int drawableIdQ = 2131230967;
    public static int drawableIdQ0 = 2131231064;
    public static int drawableIdR = 2131230969;
    public static int drawableIdR0 = 2131231068;
    public static int drawableIdS = 2131230970;
    public static int drawableIdS0 = 2131231069;
    public static int drawableIdT = 2131230972;
    public static int drawableIdT0 = 2131231070;
    public static int drawableIdU = 2131230973;
    public static int drawableIdU0 = 2131231071;
    public static int drawableIdV = 2131230974;
    public static int drawableIdV0 = 2131231072;
    public static int drawableIdW = 2131230978;
    public static int drawableIdW0 = 2131231074;
    public static int drawableIdX = 2131230981;
    public static int drawableIdX0 = 2131231076;
    public static int drawableIdY = 2131230985;
    public static int drawableIdY0 = 2131231077;
    public static int drawableIdZ = 2131230986;
    public static int drawableIdZ0 = 2131231079;
    /**
     * The plain lowercase family is the lowest range in the class and the only one without gaps:
     * LowerA is 2131230898, and each letter adds 1, so LowerZ is 2131230923, 25 higher.
     */
    public static int drawableIdLowerA = 2131230898;
    /**
     * The lowercase-0 family begins at 2131230987, exactly one above drawableIdZ.
     */
    public static int drawableIdLowerA0 = 2131230987;
    /**
     * The lowercase-1 family starts at 2131231083, and its steps widen toward the end; for
     * example, LowerP1 is 2131231145, LowerQ1 is 2131231213 and LowerR1 is 2131231236.
     */
    public static int drawableIdLowerA1 = 2131231083;
    public static int drawableIdLowerB = 2131230899;
    public static int drawableIdLowerB0 = 2131230988;
    public static int drawableIdLowerB1 = 2131231084;
    public static int drawableIdLowerC = 2131230900;
    public static int drawableIdLowerC0 = 2131230990;
    public static int drawableIdLowerC1 = 2131231086;
    public static int drawableIdLowerD = 2131230901;
    public static int drawableIdLowerD0 = 2131230991;
    public static int drawableIdLowerD1 = 2131231088;
    public static int drawableIdLowerE = 2131230902;
    public static int drawableIdLowerE0 = 2131230993;
    public static int drawableIdLowerE1 = 2131231093;
    public static int drawableIdLowerF = 2131230903;
    public static int drawableIdLowerF0 = 2131230996;
    public static int drawableIdLowerF1 = 2131231094;
    public static int drawableIdLowerG = 2131230904;
    public static int drawableIdLowerG0 = 2131230997;
    public static int drawableIdLowerG1 = 2131231097;
    public static int drawableIdLowerH = 2131230905;
    public static int drawableIdLowerH0 = 2131230998;
    public static int drawableIdLowerH1 = 2131231098;
    public static int drawableIdLowerI = 2131230906;
    public static int drawableIdLowerI0 = 2131231002;
    public static int drawableIdLowerI1 = 2131231099;
    public static int drawableIdLowerJ = 2131230907;
    public static int drawableIdLowerJ0 = 2131231003;
    public static int drawableIdLowerJ1 = 2131231100;
    public static int drawableIdLowerK = 2131230908;
    public static int drawableIdLowerK0 = 2131231005;
    public static int drawableIdLowerK1 = 2131231101;
    public static int drawableIdLowerL = 2131230909;
    public static int drawableIdLowerL0 = 2131231006;
    public static int drawableIdLowerL1 = 2131231102;
    public static int drawableIdLowerM = 2131230910;
    public static int drawableIdLowerM0 = 2131231008;
    public static int drawableIdLowerM1 = 2131231103;
    public static int drawableIdLowerN = 2131230911;
    public static int drawableIdLowerN0 = 2131231010;
    public static int drawableIdLowerN1 = 2131231111;
    public static int drawableIdLowerO = 2131230912;
    public static int drawableIdLowerO0 = 2131231014;
    public static int drawableIdLowerO1 = 2131231144;
    public static int drawableIdLowerP = 2131230913;
    public static int drawableIdLowerP0 = 2131231015;
    public static int drawableIdLowerP1 = 2131231145;
    public static int drawableIdLowerQ = 2131230914;
    public static int drawableIdLowerQ0 = 2131231016;
    public static int drawableIdLowerQ1 = 2131231213;
    public static int drawableIdLowerR = 2131230915;
    public static int drawableIdLowerR0 = 2131231017;
    public static int drawableIdLowerR1 = 2131231236;
    public static int drawableIdLowerS = 2131230916;
    /**
     * From LowerS to LowerZ, each letter has only a plain field and a 0 field, with no 1 field.
     */
    public static int drawableIdLowerS0 = 2131231018;
    public static int drawableIdLowerT = 2131230917;
    public static int drawableIdLowerT0 = 2131231020;
    public static int drawableIdLowerU = 2131230918;
    public static int drawableIdLowerU0 = 2131231025;
    public static int drawableIdLowerV = 2131230919;
    public static int drawableIdLowerV0 = 2131231026;
    public static int drawableIdLowerW = 2131230920;
    public static int drawableIdLowerW0 = 2131231028;
    public static int drawableIdLowerX = 2131230921;
    public static int drawableIdLowerX0 = 2131231029;
    public static int drawableIdLowerY = 2131230922;
    public static int drawableIdLowerY0 = 2131231031;
    /**
     * At 2131231036, drawableIdLowerZ0 is the top of the lowercase-0 range and sits one below
     * drawableIdA0.
     */
    public static int drawableIdLowerZ = 2131230923;
    public static int drawableIdLowerZ0 = 2131231036;
}
