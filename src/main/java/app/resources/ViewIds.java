/*
 * Maps names to integer view identifiers, declared as static fields on an abstract subclass of
 * R.id so that code reads them as ViewIds fields without an instance. The fields fall into runs:
 * single letters viewA to viewZ, L-prefixed letters viewLa to viewLz, and then groups that join
 * one of those letters with a suffix 0 to 9 or a. Every value has the high half 0x7f0a. The low
 * halves climb through the runs in an interleaved order that differs from declaration order.
 * Nothing in this class reads or writes the fields.
 */
package app.resources;

/**
 * Being abstract, the class cannot be instantiated. Its implicit constructor calls the no-argument
 * constructor of R.id, so it compiles only while that constructor is accessible and R.id is not
 * final. R is not imported, so it resolves to a type in package app.resources. A field here with
 * the same name as one in R.id hides it when read through ViewIds, while reading through R.id
 * still yields the other.
 */
public abstract class ViewIds extends R.id
{
       /**
        * The single-letter run rises in declaration order but has holes: viewC is 005d and viewD
        * is 005f, skipping 005e, and viewI (0067) to viewJ (0069) skips one more. From viewK
        * (006b) to viewZ (007a) the values are consecutive, but no id can safely be derived by
        * adding one to another.
        */
       public static int viewA = 0x7f0a005b;
       public static int viewB = 0x7f0a005c;
       public static int viewC = 0x7f0a005d;
       public static int viewD = 0x7f0a005f;
       public static int viewE = 0x7f0a0062;
       public static int viewF = 0x7f0a0063;
       public static int viewG = 0x7f0a0064;
       public static int viewH = 0x7f0a0065;
       /**
        * None of these fields is final, so none is a constant expression. They cannot be used as
        * switch case labels or annotation values. Each read fetches the current value at run time,
        * and an assignment from any class changes what every later reader sees.
        */
       public static int viewI = 0x7f0a0067;
       public static int viewJ = 0x7f0a0069;
       public static int viewK = 0x7f0a006b;
       public static int viewL = 0x7f0a006c;
       public static int viewM = 0x7f0a006d;
       public static int viewN = 0x7f0a006e;
       public static int viewO = 0x7f0a006f;
       public static int viewP = 0x7f0a0070;
       public static int viewQ = 0x7f0a0071;
       public static int viewR = 0x7f0a0072;
       public static int viewS = 0x7f0a0073;
       public static int viewT = 0x7f0a0074;
       public static int viewU = 0x7f0a0075;
       public static int viewV = 0x7f0a0076;
       public static int viewW = 0x7f0a0077;
       public static int viewX = 0x7f0a0078;
       public static int viewY = 0x7f0a0079;
       public static int viewZ = 0x7f0a007a;
       /**
        * The L-prefixed run starts below the single-letter run, at 000f, then jumps to 0038 for
        * viewLb. From viewLe (0045) to viewLz (005a) it counts up by one. viewLz ends exactly one
        * below viewA (005b), so by value this run comes first even though it is declared second.
        */
       public static int viewLa = 0x7f0a000f;
       public static int viewLb = 0x7f0a0038;
       public static int viewLc = 0x7f0a0039;
       public static int viewLd = 0x7f0a0043;
       public static int viewLe = 0x7f0a0045;
       public static int viewLf = 0x7f0a0046;
       public static int viewLg = 0x7f0a0047;
       public static int viewLh = 0x7f0a0048;
       public static int viewLi = 0x7f0a0049;
       public static int viewLj = 0x7f0a004a;
       public static int viewLk = 0x7f0a004b;
       public static int viewLl = 0x7f0a004c;
       public static int viewLm = 0x7f0a004d;
       public static int viewLn = 0x7f0a004e;
       public static int viewLo = 0x7f0a004f;
       public static int viewLp = 0x7f0a0050;
       public static int viewLq = 0x7f0a0051;
       public static int viewLr = 0x7f0a0052;
       public static int viewLs = 0x7f0a0053;
       public static int viewLt = 0x7f0a0054;
       public static int viewLu = 0x7f0a0055;
       public static int viewLv = 0x7f0a0056;
       public static int viewLw = 0x7f0a0057;
       public static int viewLx = 0x7f0a0058;
       public static int viewLy = 0x7f0a0059;
       public static int viewLz = 0x7f0a005a;
       /**
        * From here each name joins a letter group with a suffix, and each group lists its suffixes
        * 0 to 9 and then a. Values are allocated by suffix column, not by group. Column 0 runs
        * from viewLa0 (007b) to viewLz0 (009a), continues from viewA0 (009b) to viewZ0 (00ba), and
        * column 1 then resumes at viewLa1. viewLa0 follows viewZ (007a) by one.
        */
       public static int viewLa0 = 0x7f0a007b;
       /**
        * viewLa1 at 00bb is one past viewZ0 (00ba), the last entry of column 0; this is how a
        * column hands on to the next. The same step appears from viewZ1 (0120) to viewLa2 (0121),
        * from viewZ2 (018b) to viewLa3 (018c), and from viewZ3 (01f6) to viewLa4 (01f7).
        */
       public static int viewLa1 = 0x7f0a00bb;
       public static int viewLa2 = 0x7f0a0121;
       public static int viewLa3 = 0x7f0a018c;
       public static int viewLa4 = 0x7f0a01f7;
       /**
        * Column boundaries are not always a step of one. viewZ4 (025d) to viewLa5 (025f) skips one
        * value, viewZ5 (02af) to viewLa6 (02b2) skips two, and viewZ8 (0435) to viewLa9 (043e)
        * skips eight.
        */
       public static int viewLa5 = 0x7f0a025f;
       public static int viewLa6 = 0x7f0a02b2;
       public static int viewLa7 = 0x7f0a0355;
       public static int viewLa8 = 0x7f0a03c2;
       public static int viewLa9 = 0x7f0a043e;
       /**
        * Suffix a exists only for the groups La through Lu; from viewLv on, the groups stop at 9.
        * Column a starts at viewLaa (04c7), one past viewZ9 (04c6), and ends at viewLua (0508).
        * That is the largest value in the class, because every earlier column stays below 04c7.
        */
       public static int viewLaa = 0x7f0a04c7;
       /**
        * Within one group, the values climb with the suffix: viewLb0 is 007c, viewLb1 is 00bc,
        * viewLb9 is 0443 and viewLba is 04cb. Between adjacent groups in the same column, the step
        * is one only where no value is skipped, as from viewLa0 (007b) to viewLb0 (007c).
        */
       public static int viewLb0 = 0x7f0a007c;
       public static int viewLb1 = 0x7f0a00bc;
       public static int viewLb2 = 0x7f0a0122;
       public static int viewLb3 = 0x7f0a018d;
       public static int viewLb4 = 0x7f0a01f8;
       public static int viewLb5 = 0x7f0a0260;
       public static int viewLb6 = 0x7f0a02b3;
       public static int viewLb7 = 0x7f0a0356;
       public static int viewLb8 = 0x7f0a03c5;
       public static int viewLb9 = 0x7f0a0443;
       public static int viewLba = 0x7f0a04cb;
       public static int viewLc0 = 0x7f0a007d;
       public static int viewLc1 = 0x7f0a00bd;
       public static int viewLc2 = 0x7f0a012c;
       public static int viewLc3 = 0x7f0a018e;
       public static int viewLc4 = 0x7f0a01f9;
       public static int viewLc5 = 0x7f0a0261;
       public static int viewLc6 = 0x7f0a02b4;
       public static int viewLc7 = 0x7f0a0358;
       public static int viewLc8 = 0x7f0a03c6;
       public static int viewLc9 = 0x7f0a0445;
       public static int viewLca = 0x7f0a04cc;
       public static int viewLd0 = 0x7f0a007e;
       public static int viewLd1 = 0x7f0a00be;
       public static int viewLd2 = 0x7f0a012d;
       public static int viewLd3 = 0x7f0a0190;
       public static int viewLd4 = 0x7f0a01fa;
       public static int viewLd5 = 0x7f0a0263;
       public static int viewLd6 = 0x7f0a02b5;
       public static int viewLd7 = 0x7f0a035a;
       public static int viewLd8 = 0x7f0a03c7;
       public static int viewLd9 = 0x7f0a0446;
       public static int viewLda = 0x7f0a04dd;
       public static int viewLe0 = 0x7f0a007f;
       public static int viewLe1 = 0x7f0a00bf;
       public static int viewLe2 = 0x7f0a0130;
       public static int viewLe3 = 0x7f0a0191;
       public static int viewLe4 = 0x7f0a01fd;
       public static int viewLe5 = 0x7f0a0265;
       public static int viewLe6 = 0x7f0a02b6;
       public static int viewLe7 = 0x7f0a035c;
       public static int viewLe8 = 0x7f0a03c9;
       public static int viewLe9 = 0x7f0a0449;
       public static int viewLea = 0x7f0a04df;
       public static int viewLf0 = 0x7f0a0080;
       public static int viewLf1 = 0x7f0a00c0;
       public static int viewLf2 = 0x7f0a0131;
       public static int viewLf3 = 0x7f0a0192;
       public static int viewLf4 = 0x7f0a01fe;
       public static int viewLf5 = 0x7f0a0266;
       public static int viewLf6 = 0x7f0a02b7;
       public static int viewLf7 = 0x7f0a0362;
       public static int viewLf8 = 0x7f0a03ca;
       public static int viewLf9 = 0x7f0a044b;
       public static int viewLfa = 0x7f0a04e0;
       /**
        * viewLf0 is 0080 but viewLg0 is 0082, so 0081 lies between them and no field here holds
        * it. Other columns have such holes too; for example, column 1 jumps from viewLk1 (00c5) to
        * viewLl1 (00c8).
        */
       public static int viewLg0 = 0x7f0a0082;
       public static int viewLg1 = 0x7f0a00c1;
       public static int viewLg2 = 0x7f0a0132;
       public static int viewLg3 = 0x7f0a0193;
       public static int viewLg4 = 0x7f0a01ff;
       public static int viewLg5 = 0x7f0a0267;
       public static int viewLg6 = 0x7f0a02b8;
       public static int viewLg7 = 0x7f0a0372;
       public static int viewLg8 = 0x7f0a03cb;
       public static int viewLg9 = 0x7f0a0450;
       public static int viewLga = 0x7f0a04e4;
       public static int viewLh0 = 0x7f0a0083;
       public static int viewLh1 = 0x7f0a00c2;
       public static int viewLh2 = 0x7f0a0133;
       public static int viewLh3 = 0x7f0a0194;
       public static int viewLh4 = 0x7f0a0200;
       public static int viewLh5 = 0x7f0a0268;
       public static int viewLh6 = 0x7f0a02b9;
       public static int viewLh7 = 0x7f0a0373;
       public static int viewLh8 = 0x7f0a03cd;
       public static int viewLh9 = 0x7f0a0452;
       public static int viewLha = 0x7f0a04e5;
       public static int viewLi0 = 0x7f0a0084;
       public static int viewLi1 = 0x7f0a00c3;
       public static int viewLi2 = 0x7f0a0136;
       public static int viewLi3 = 0x7f0a019b;
       public static int viewLi4 = 0x7f0a0205;
       public static int viewLi5 = 0x7f0a0269;
       public static int viewLi6 = 0x7f0a02bd;
       public static int viewLi7 = 0x7f0a0377;
       public static int viewLi8 = 0x7f0a03d0;
       public static int viewLi9 = 0x7f0a0454;
       public static int viewLia = 0x7f0a04e6;
       public static int viewLj0 = 0x7f0a0085;
       public static int viewLj1 = 0x7f0a00c4;
       public static int viewLj2 = 0x7f0a0137;
       public static int viewLj3 = 0x7f0a019e;
       public static int viewLj4 = 0x7f0a0206;
       public static int viewLj5 = 0x7f0a026a;
       public static int viewLj6 = 0x7f0a02bf;
       public static int viewLj7 = 0x7f0a0378;
       public static int viewLj8 = 0x7f0a03d1;
       public static int viewLj9 = 0x7f0a045b;
       public static int viewLja = 0x7f0a04e7;
       public static int viewLk0 = 0x7f0a0086;
       public static int viewLk1 = 0x7f0a00c5;
       /**
        * Column 2 has wider gaps among the L groups. viewLj2 is 0137 and viewLk2 is 013c, and
        * viewLo2 (0143) to viewLp2 (014e) skips ten values, 0144 through 014d.
        */
       public static int viewLk2 = 0x7f0a013c;
       public static int viewLk3 = 0x7f0a019f;
       public static int viewLk4 = 0x7f0a0207;
       public static int viewLk5 = 0x7f0a0270;
       public static int viewLk6 = 0x7f0a02c3;
       public static int viewLk7 = 0x7f0a037c;
       public static int viewLk8 = 0x7f0a03d4;
       public static int viewLk9 = 0x7f0a046b;
       public static int viewLka = 0x7f0a04e8;
       public static int viewLl0 = 0x7f0a0088;
       public static int viewLl1 = 0x7f0a00c8;
       public static int viewLl2 = 0x7f0a013d;
       public static int viewLl3 = 0x7f0a01ac;
       public static int viewLl4 = 0x7f0a020a;
       public static int viewLl5 = 0x7f0a0271;
       public static int viewLl6 = 0x7f0a02c4;
       public static int viewLl7 = 0x7f0a037d;
       public static int viewLl8 = 0x7f0a03d7;
       public static int viewLl9 = 0x7f0a046c;
       public static int viewLla = 0x7f0a04ea;
       public static int viewLm0 = 0x7f0a0089;
       public static int viewLm1 = 0x7f0a00d0;
       public static int viewLm2 = 0x7f0a013e;
       public static int viewLm3 = 0x7f0a01ad;
       public static int viewLm4 = 0x7f0a020b;
       public static int viewLm5 = 0x7f0a0273;
       public static int viewLm6 = 0x7f0a02c5;
       public static int viewLm7 = 0x7f0a037e;
       public static int viewLm8 = 0x7f0a03dc;
       public static int viewLm9 = 0x7f0a046d;
       public static int viewLma = 0x7f0a04ed;
       public static int viewLn0 = 0x7f0a008a;
       public static int viewLn1 = 0x7f0a00d1;
       public static int viewLn2 = 0x7f0a0142;
       public static int viewLn3 = 0x7f0a01b0;
       public static int viewLn4 = 0x7f0a0216;
       public static int viewLn5 = 0x7f0a0276;
       public static int viewLn6 = 0x7f0a02c6;
       public static int viewLn7 = 0x7f0a0385;
       public static int viewLn8 = 0x7f0a03e4;
       public static int viewLn9 = 0x7f0a046e;
       public static int viewLna = 0x7f0a04f5;
       public static int viewLo0 = 0x7f0a008b;
       public static int viewLo1 = 0x7f0a00d3;
       public static int viewLo2 = 0x7f0a0143;
       public static int viewLo3 = 0x7f0a01b1;
       public static int viewLo4 = 0x7f0a0217;
       public static int viewLo5 = 0x7f0a0279;
       public static int viewLo6 = 0x7f0a02c7;
       public static int viewLo7 = 0x7f0a0386;
       public static int viewLo8 = 0x7f0a03ec;
       public static int viewLo9 = 0x7f0a046f;
       public static int viewLoa = 0x7f0a04f6;
       public static int viewLp0 = 0x7f0a008c;
       public static int viewLp1 = 0x7f0a00d9;
       public static int viewLp2 = 0x7f0a014e;
       public static int viewLp3 = 0x7f0a01b2;
       public static int viewLp4 = 0x7f0a0218;
       public static int viewLp5 = 0x7f0a027a;
       public static int viewLp6 = 0x7f0a02c8;
       public static int viewLp7 = 0x7f0a038c;
       public static int viewLp8 = 0x7f0a03ed;
       public static int viewLp9 = 0x7f0a0470;
       public static int viewLpa = 0x7f0a04f7;
       public static int viewLq0 = 0x7f0a008e;
       public static int viewLq1 = 0x7f0a00db;
       public static int viewLq2 = 0x7f0a014f;
       public static int viewLq3 = 0x7f0a01b3;
       public static int viewLq4 = 0x7f0a0219;
       public static int viewLq5 = 0x7f0a027b;
       public static int viewLq6 = 0x7f0a02c9;
       public static int viewLq7 = 0x7f0a038d;
       public static int viewLq8 = 0x7f0a03ef;
       public static int viewLq9 = 0x7f0a0473;
       public static int viewLqa = 0x7f0a04fb;
       public static int viewLr0 = 0x7f0a008f;
       public static int viewLr1 = 0x7f0a00dc;
       public static int viewLr2 = 0x7f0a0150;
       public static int viewLr3 = 0x7f0a01b5;
       public static int viewLr4 = 0x7f0a021a;
       public static int viewLr5 = 0x7f0a027c;
       /**
        * In column 6, viewLr6 is 02ca and viewLs6 is 02e7, a step of 0x1d. The values in between
        * belong to no field declared here.
        */
       public static int viewLr6 = 0x7f0a02ca;
       public static int viewLr7 = 0x7f0a038f;
       public static int viewLr8 = 0x7f0a03f0;
       public static int viewLr9 = 0x7f0a0474;
       public static int viewLra = 0x7f0a0505;
       public static int viewLs0 = 0x7f0a0090;
       public static int viewLs1 = 0x7f0a00e2;
       public static int viewLs2 = 0x7f0a0151;
       public static int viewLs3 = 0x7f0a01b6;
       public static int viewLs4 = 0x7f0a021d;
       public static int viewLs5 = 0x7f0a027d;
       public static int viewLs6 = 0x7f0a02e7;
       public static int viewLs7 = 0x7f0a0391;
       public static int viewLs8 = 0x7f0a03f1;
       public static int viewLs9 = 0x7f0a0477;
       public static int viewLsa = 0x7f0a0506;
       public static int viewLt0 = 0x7f0a0091;
       public static int viewLt1 = 0x7f0a00e3;
       public static int viewLt2 = 0x7f0a0152;
       public static int viewLt3 = 0x7f0a01b8;
       public static int viewLt4 = 0x7f0a021e;
       public static int viewLt5 = 0x7f0a027e;
       public static int viewLt6 = 0x7f0a02e8;
       public static int viewLt7 = 0x7f0a0393;
       public static int viewLt8 = 0x7f0a03f2;
       public static int viewLt9 = 0x7f0a047b;
       public static int viewLta = 0x7f0a0507;
       public static int viewLu0 = 0x7f0a0092;
       public static int viewLu1 = 0x7f0a00e5;
       public static int viewLu2 = 0x7f0a0153;
       public static int viewLu3 = 0x7f0a01b9;
       public static int viewLu4 = 0x7f0a021f;
       public static int viewLu5 = 0x7f0a027f;
       public static int viewLu6 = 0x7f0a02eb;
       public static int viewLu7 = 0x7f0a0394;
       public static int viewLu8 = 0x7f0a03f4;
       public static int viewLu9 = 0x7f0a047c;
       public static int viewLua = 0x7f0a0508;
       /**
        * viewLv is the first L group with only ten fields, suffixes 0 to 9. viewLw to viewLz and
        * every single-letter group after them have the same shape, so there is no suffix-a name
        * for any of them.
        */
       public static int viewLv0 = 0x7f0a0096;
       public static int viewLv1 = 0x7f0a00e6;
       public static int viewLv2 = 0x7f0a0154;
       public static int viewLv3 = 0x7f0a01ba;
       public static int viewLv4 = 0x7f0a0221;
       public static int viewLv5 = 0x7f0a0280;
       public static int viewLv6 = 0x7f0a02ec;
       public static int viewLv7 = 0x7f0a0395;
       public static int viewLv8 = 0x7f0a03f5;
       public static int viewLv9 = 0x7f0a047d;
       public static int viewLw0 = 0x7f0a0097;
       public static int viewLw1 = 0x7f0a00eb;
       public static int viewLw2 = 0x7f0a015a;
       public static int viewLw3 = 0x7f0a01bc;
       public static int viewLw4 = 0x7f0a0222;
       public static int viewLw5 = 0x7f0a0281;
       public static int viewLw6 = 0x7f0a02ed;
       public static int viewLw7 = 0x7f0a0396;
       public static int viewLw8 = 0x7f0a03f6;
       public static int viewLw9 = 0x7f0a047e;
       public static int viewLx0 = 0x7f0a0098;
       public static int viewLx1 = 0x7f0a00ed;
       public static int viewLx2 = 0x7f0a015b;
       /**
        * Column 3 steps from viewLw3 (01bc) to viewLx3 (01cf), skipping eighteen values, while the
        * neighbouring entries viewLx3, viewLy3 and viewLz3 run 01cf, 01d0, 01d1 with no gap.
        */
       public static int viewLx3 = 0x7f0a01cf;
       public static int viewLx4 = 0x7f0a0223;
       public static int viewLx5 = 0x7f0a0282;
       public static int viewLx6 = 0x7f0a02ee;
       public static int viewLx7 = 0x7f0a0397;
       public static int viewLx8 = 0x7f0a03f7;
       public static int viewLx9 = 0x7f0a047f;
       public static int viewLy0 = 0x7f0a0099;
       public static int viewLy1 = 0x7f0a00ee;
       public static int viewLy2 = 0x7f0a015d;
       public static int viewLy3 = 0x7f0a01d0;
       public static int viewLy4 = 0x7f0a0224;
       public static int viewLy5 = 0x7f0a0283;
       public static int viewLy6 = 0x7f0a02f5;
       public static int viewLy7 = 0x7f0a0398;
       public static int viewLy8 = 0x7f0a03f8;
       public static int viewLy9 = 0x7f0a0480;
       public static int viewLz0 = 0x7f0a009a;
       public static int viewLz1 = 0x7f0a00ef;
       public static int viewLz2 = 0x7f0a015e;
       public static int viewLz3 = 0x7f0a01d1;
       public static int viewLz4 = 0x7f0a0226;
       public static int viewLz5 = 0x7f0a0284;
       public static int viewLz6 = 0x7f0a02fc;
       public static int viewLz7 = 0x7f0a0399;
       public static int viewLz8 = 0x7f0a03fa;
       /**
        * viewLz9 (0481) closes the L half of column 9, and viewA9 (0485) carries on the same
        * column. Each column is therefore split between two blocks of declarations that sit far
        * apart in this file.
        */
       public static int viewLz9 = 0x7f0a0481;
       /**
        * The numbered single-letter groups are separate names from viewA to viewZ at the top.
        * viewA is 005b while viewA0 is 009b, and no arithmetic relation links a letter to its
        * numbered group. Column 0 continues here, one past viewLz0 (009a).
        */
       public static int viewA0 = 0x7f0a009b;
       public static int viewA1 = 0x7f0a00f0;
       public static int viewA2 = 0x7f0a015f;
       public static int viewA3 = 0x7f0a01d2;
       public static int viewA4 = 0x7f0a022a;
       public static int viewA5 = 0x7f0a0286;
       public static int viewA6 = 0x7f0a0307;
       public static int viewA7 = 0x7f0a039a;
       public static int viewA8 = 0x7f0a03fc;
       public static int viewA9 = 0x7f0a0485;
       public static int viewB0 = 0x7f0a009c;
       public static int viewB1 = 0x7f0a00f1;
       public static int viewB2 = 0x7f0a0163;
       public static int viewB3 = 0x7f0a01d3;
       public static int viewB4 = 0x7f0a022c;
       public static int viewB5 = 0x7f0a0287;
       public static int viewB6 = 0x7f0a0308;
       public static int viewB7 = 0x7f0a039b;
       public static int viewB8 = 0x7f0a03fd;
       public static int viewB9 = 0x7f0a0486;
       public static int viewC0 = 0x7f0a009d;
       public static int viewC1 = 0x7f0a00f3;
       public static int viewC2 = 0x7f0a0165;
       public static int viewC3 = 0x7f0a01d4;
       public static int viewC4 = 0x7f0a022d;
       public static int viewC5 = 0x7f0a0288;
       /**
        * viewB6 is 0308 but viewC6 is 0321, a step of 0x19. In the same column, viewQ6 (0340)
        * after viewP6 (0333) is another wide step. Code that walks ids in a column cannot assume a
        * fixed stride.
        */
       public static int viewC6 = 0x7f0a0321;
       public static int viewC7 = 0x7f0a039d;
       public static int viewC8 = 0x7f0a0403;
       public static int viewC9 = 0x7f0a0487;
       public static int viewD0 = 0x7f0a009e;
       public static int viewD1 = 0x7f0a00f7;
       public static int viewD2 = 0x7f0a0167;
       public static int viewD3 = 0x7f0a01d5;
       public static int viewD4 = 0x7f0a022e;
       public static int viewD5 = 0x7f0a028c;
       public static int viewD6 = 0x7f0a0322;
       public static int viewD7 = 0x7f0a03a4;
       public static int viewD8 = 0x7f0a040d;
       public static int viewD9 = 0x7f0a0489;
       public static int viewE0 = 0x7f0a009f;
       public static int viewE1 = 0x7f0a00f8;
       public static int viewE2 = 0x7f0a0168;
       public static int viewE3 = 0x7f0a01d6;
       public static int viewE4 = 0x7f0a022f;
       public static int viewE5 = 0x7f0a0290;
       public static int viewE6 = 0x7f0a0323;
       public static int viewE7 = 0x7f0a03a5;
       public static int viewE8 = 0x7f0a0412;
       public static int viewE9 = 0x7f0a048e;
       public static int viewF0 = 0x7f0a00a0;
       public static int viewF1 = 0x7f0a00fa;
       public static int viewF2 = 0x7f0a016d;
       public static int viewF3 = 0x7f0a01d7;
       public static int viewF4 = 0x7f0a0230;
       public static int viewF5 = 0x7f0a0291;
       public static int viewF6 = 0x7f0a0325;
       public static int viewF7 = 0x7f0a03a6;
       public static int viewF8 = 0x7f0a0413;
       public static int viewF9 = 0x7f0a048f;
       public static int viewG0 = 0x7f0a00a1;
       public static int viewG1 = 0x7f0a00fb;
       public static int viewG2 = 0x7f0a0172;
       public static int viewG3 = 0x7f0a01d9;
       public static int viewG4 = 0x7f0a0236;
       public static int viewG5 = 0x7f0a0293;
       public static int viewG6 = 0x7f0a0326;
       public static int viewG7 = 0x7f0a03a7;
       public static int viewG8 = 0x7f0a0416;
       public static int viewG9 = 0x7f0a0499;
       public static int viewH0 = 0x7f0a00a2;
       public static int viewH1 = 0x7f0a00fd;
       public static int viewH2 = 0x7f0a0173;
       public static int viewH3 = 0x7f0a01da;
       public static int viewH4 = 0x7f0a023a;
       public static int viewH5 = 0x7f0a0297;
       public static int viewH6 = 0x7f0a0327;
       public static int viewH7 = 0x7f0a03a8;
       public static int viewH8 = 0x7f0a041a;
       public static int viewH9 = 0x7f0a049a;
       /**
        * Each value is set by its own initializer, so the order of these declarations has no
        * effect on any value. Moving a line changes nothing at run time, though it breaks the
        * ascending layout a reader can rely on when scanning for a free value.
        */
       public static int viewI0 = 0x7f0a00a3;
       public static int viewI1 = 0x7f0a00fe;
       public static int viewI2 = 0x7f0a0175;
       public static int viewI3 = 0x7f0a01db;
       public static int viewI4 = 0x7f0a023b;
       public static int viewI5 = 0x7f0a0298;
       public static int viewI6 = 0x7f0a0328;
       public static int viewI7 = 0x7f0a03a9;
       public static int viewI8 = 0x7f0a041b;
       public static int viewI9 = 0x7f0a049b;
       public static int viewJ0 = 0x7f0a00a4;
       public static int viewJ1 = 0x7f0a00ff;
       public static int viewJ2 = 0x7f0a0176;
       public static int viewJ3 = 0x7f0a01dd;
       public static int viewJ4 = 0x7f0a023e;
       public static int viewJ5 = 0x7f0a029b;
       public static int viewJ6 = 0x7f0a032a;
       public static int viewJ7 = 0x7f0a03aa;
       public static int viewJ8 = 0x7f0a041d;
       public static int viewJ9 = 0x7f0a049d;
       public static int viewK0 = 0x7f0a00a5;
       public static int viewK1 = 0x7f0a0100;
       public static int viewK2 = 0x7f0a017a;
       public static int viewK3 = 0x7f0a01de;
       public static int viewK4 = 0x7f0a0244;
       public static int viewK5 = 0x7f0a029d;
       public static int viewK6 = 0x7f0a032c;
       public static int viewK7 = 0x7f0a03ad;
       public static int viewK8 = 0x7f0a041e;
       public static int viewK9 = 0x7f0a049f;
       public static int viewL0 = 0x7f0a00a6;
       public static int viewL1 = 0x7f0a0101;
       public static int viewL2 = 0x7f0a017d;
       public static int viewL3 = 0x7f0a01df;
       public static int viewL4 = 0x7f0a0246;
       public static int viewL5 = 0x7f0a029e;
       public static int viewL6 = 0x7f0a032e;
       public static int viewL7 = 0x7f0a03ae;
       public static int viewL8 = 0x7f0a041f;
       public static int viewL9 = 0x7f0a04a0;
       public static int viewM0 = 0x7f0a00a7;
       public static int viewM1 = 0x7f0a0102;
       public static int viewM2 = 0x7f0a017e;
       public static int viewM3 = 0x7f0a01e0;
       public static int viewM4 = 0x7f0a0247;
       public static int viewM5 = 0x7f0a029f;
       public static int viewM6 = 0x7f0a0330;
       public static int viewM7 = 0x7f0a03af;
       public static int viewM8 = 0x7f0a0427;
       public static int viewM9 = 0x7f0a04a1;
       public static int viewN0 = 0x7f0a00a8;
       public static int viewN1 = 0x7f0a0103;
       public static int viewN2 = 0x7f0a017f;
       public static int viewN3 = 0x7f0a01e1;
       public static int viewN4 = 0x7f0a0248;
       public static int viewN5 = 0x7f0a02a1;
       public static int viewN6 = 0x7f0a0331;
       public static int viewN7 = 0x7f0a03b0;
       public static int viewN8 = 0x7f0a0428;
       public static int viewN9 = 0x7f0a04a2;
       public static int viewO0 = 0x7f0a00a9;
       public static int viewO1 = 0x7f0a0104;
       public static int viewO2 = 0x7f0a0180;
       public static int viewO3 = 0x7f0a01e2;
       public static int viewO4 = 0x7f0a0249;
       public static int viewO5 = 0x7f0a02a3;
       public static int viewO6 = 0x7f0a0332;
       public static int viewO7 = 0x7f0a03b4;
       public static int viewO8 = 0x7f0a0429;
       public static int viewO9 = 0x7f0a04a3;
       public static int viewP0 = 0x7f0a00aa;
       public static int viewP1 = 0x7f0a0111;
       public static int viewP2 = 0x7f0a0181;
       public static int viewP3 = 0x7f0a01e3;
       public static int viewP4 = 0x7f0a024a;
       public static int viewP5 = 0x7f0a02a5;
       public static int viewP6 = 0x7f0a0333;
       public static int viewP7 = 0x7f0a03b5;
       public static int viewP8 = 0x7f0a042b;
       public static int viewP9 = 0x7f0a04aa;
       public static int viewQ0 = 0x7f0a00ab;
       public static int viewQ1 = 0x7f0a0113;
       public static int viewQ2 = 0x7f0a0182;
       public static int viewQ3 = 0x7f0a01e6;
       public static int viewQ4 = 0x7f0a024d;
       public static int viewQ5 = 0x7f0a02a6;
       /**
        * All fields declared here are assigned when ViewIds is initialized, which happens on the
        * first access to any of them. Reading a field that is declared in R.id, even through the
        * name ViewIds, initializes only R.id.
        */
       public static int viewQ6 = 0x7f0a0340;
       public static int viewQ7 = 0x7f0a03b6;
       public static int viewQ8 = 0x7f0a042c;
       public static int viewQ9 = 0x7f0a04b5;
       public static int viewR0 = 0x7f0a00ac;
       public static int viewR1 = 0x7f0a0114;
       public static int viewR2 = 0x7f0a0183;
       public static int viewR3 = 0x7f0a01e7;
       public static int viewR4 = 0x7f0a024e;
       public static int viewR5 = 0x7f0a02a7;
       public static int viewR6 = 0x7f0a0341;
       public static int viewR7 = 0x7f0a03b7;
       public static int viewR8 = 0x7f0a042d;
       public static int viewR9 = 0x7f0a04b6;
       public static int viewS0 = 0x7f0a00ad;
       public static int viewS1 = 0x7f0a0115;
       public static int viewS2 = 0x7f0a0184;
       public static int viewS3 = 0x7f0a01e8;
       public static int viewS4 = 0x7f0a0253;
       public static int viewS5 = 0x7f0a02a8;
       public static int viewS6 = 0x7f0a0342;
       public static int viewS7 = 0x7f0a03b8;
       public static int viewS8 = 0x7f0a042e;
       public static int viewS9 = 0x7f0a04b7;
       public static int viewT0 = 0x7f0a00ae;
       public static int viewT1 = 0x7f0a0118;
       public static int viewT2 = 0x7f0a0185;
       public static int viewT3 = 0x7f0a01e9;
       public static int viewT4 = 0x7f0a0254;
       public static int viewT5 = 0x7f0a02a9;
       public static int viewT6 = 0x7f0a0343;
       public static int viewT7 = 0x7f0a03ba;
       public static int viewT8 = 0x7f0a042f;
       public static int viewT9 = 0x7f0a04b8;
       public static int viewU0 = 0x7f0a00af;
       public static int viewU1 = 0x7f0a011b;
       public static int viewU2 = 0x7f0a0186;
       public static int viewU3 = 0x7f0a01ed;
       public static int viewU4 = 0x7f0a0255;
       public static int viewU5 = 0x7f0a02aa;
       public static int viewU6 = 0x7f0a0346;
       public static int viewU7 = 0x7f0a03bb;
       public static int viewU8 = 0x7f0a0430;
       public static int viewU9 = 0x7f0a04b9;
       /**
        * viewU0 is 00af and viewV0 is 00b2, and viewW0 (00b4) and viewZ0 (00ba, after viewY0 at
        * 00b6) show more holes near the end of column 0. So the count of fields in a column does
        * not equal its value span.
        */
       public static int viewV0 = 0x7f0a00b2;
       public static int viewV1 = 0x7f0a011c;
       public static int viewV2 = 0x7f0a0187;
       public static int viewV3 = 0x7f0a01f2;
       public static int viewV4 = 0x7f0a0256;
       public static int viewV5 = 0x7f0a02ab;
       public static int viewV6 = 0x7f0a0347;
       public static int viewV7 = 0x7f0a03bc;
       public static int viewV8 = 0x7f0a0431;
       public static int viewV9 = 0x7f0a04ba;
       public static int viewW0 = 0x7f0a00b4;
       public static int viewW1 = 0x7f0a011d;
       public static int viewW2 = 0x7f0a0188;
       public static int viewW3 = 0x7f0a01f3;
       public static int viewW4 = 0x7f0a0257;
       public static int viewW5 = 0x7f0a02ac;
       public static int viewW6 = 0x7f0a0349;
       public static int viewW7 = 0x7f0a03bd;
       public static int viewW8 = 0x7f0a0432;
       /**
        * In the single-letter half, column 9 climbs from viewA9 (0485) to viewZ9 (04c6), with
        * wider steps such as viewF9 (048f) to viewG9 (0499) and viewV9 (04ba) to viewW9 (04c0).
        */
       public static int viewW9 = 0x7f0a04c0;
       public static int viewX0 = 0x7f0a00b5;
       public static int viewX1 = 0x7f0a011e;
       public static int viewX2 = 0x7f0a0189;
       public static int viewX3 = 0x7f0a01f4;
       public static int viewX4 = 0x7f0a0259;
       public static int viewX5 = 0x7f0a02ad;
       public static int viewX6 = 0x7f0a034e;
       public static int viewX7 = 0x7f0a03bf;
       public static int viewX8 = 0x7f0a0433;
       public static int viewX9 = 0x7f0a04c1;
       public static int viewY0 = 0x7f0a00b6;
       public static int viewY1 = 0x7f0a011f;
       public static int viewY2 = 0x7f0a018a;
       public static int viewY3 = 0x7f0a01f5;
       public static int viewY4 = 0x7f0a025c;
       public static int viewY5 = 0x7f0a02ae;
       public static int viewY6 = 0x7f0a0350;
       public static int viewY7 = 0x7f0a03c0;
       public static int viewY8 = 0x7f0a0434;
       public static int viewY9 = 0x7f0a04c2;
       /**
        * The viewZ group holds the top value of columns 0 to 9: 00ba, 0120, 018b, 01f6, 025d,
        * 02af, 0354, 03c1, 0435 and 04c6. Each lies below the viewLa entry of the next column,
        * which is where that column begins.
        */
       public static int viewZ0 = 0x7f0a00ba;
       public static int viewZ1 = 0x7f0a0120;
       public static int viewZ2 = 0x7f0a018b;
       public static int viewZ3 = 0x7f0a01f6;
       public static int viewZ4 = 0x7f0a025d;
       public static int viewZ5 = 0x7f0a02af;
       public static int viewZ6 = 0x7f0a0354;
       public static int viewZ7 = 0x7f0a03c1;
       public static int viewZ8 = 0x7f0a0435;
       /**
        * Adding an id means choosing its value by hand. Nothing in this class checks that a value
        * is unused, so copying an existing value such as 04c6 would compile and give two names the
        * same id.
        */
       public static int viewZ9 = 0x7f0a04c6;
}
