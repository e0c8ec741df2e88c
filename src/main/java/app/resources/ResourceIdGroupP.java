/*
 * Holds a table of integer identifiers as public static fields, grouped by letter case and suffix,
 * which other code reads by name through this class; it has no methods and no state beyond these
 * fields. No two fields here share a value. The class is abstract, so it cannot be created with
 * new, and because it extends R.layout, anything static inherited from R.layout can also be
 * reached through this class's name.
 */
package app.resources;

/**
 * Every field below is static and not final, so each has one shared slot for the whole process: a
 * write from anywhere is seen by every later read, and readers do not get the number inlined at
 * compile time. For the same reason none of these fields can be used as a switch case label.
 */
public abstract class ResourceIdGroupP extends R.layout {
	/**
	 * Uppercase ids A to P run one after another from 0x7f0d004e to 0x7f0d005d. The next value,
	 * idQ, jumps to 0x7f0d0061, so 0x7f0d005e to 0x7f0d0060 are not used here.
	 */
	public static int idA    = 0x7f0d004e;
	public static int idB    = 0x7f0d004f;
	public static int idC    = 0x7f0d0050;
	public static int idD    = 0x7f0d0051;
	public static int idE    = 0x7f0d0052;
	public static int idF    = 0x7f0d0053;
	public static int idG    = 0x7f0d0054;
	public static int idH    = 0x7f0d0055;
	public static int idI    = 0x7f0d0056;
	public static int idJ    = 0x7f0d0057;
	public static int idK    = 0x7f0d0058;
	public static int idL    = 0x7f0d0059;
	public static int idM    = 0x7f0d005a;
	public static int idN    = 0x7f0d005b;
	public static int idO    = 0x7f0d005c;
	public static int idP    = 0x7f0d005d;
	public static int idQ    = 0x7f0d0061;
	public static int idR    = 0x7f0d0062;
	public static int idS    = 0x7f0d0063;
	public static int idT    = 0x7f0d0064;
	public static int idU    = 0x7f0d0065;
	public static int idV    = 0x7f0d0066;
	public static int idW    = 0x7f0d0067;
	public static int idX    = 0x7f0d0068;
	public static int idY    = 0x7f0d0069;
	public static int idZ    = 0x7f0d006a;

	/**
	 * idLowerA stands apart at 0x7f0d001d. idLowerB to idLowerZ run unbroken from 0x7f0d0035 to
	 * 0x7f0d004d, which ends one below idA, so in numeric order the lowercase set comes before the
	 * uppercase set.
	 */
	public static int idLowerA    = 0x7f0d001d;
	public static int idLowerB    = 0x7f0d0035;
	public static int idLowerC    = 0x7f0d0036;
	public static int idLowerD    = 0x7f0d0037;
	public static int idLowerE    = 0x7f0d0038;
	public static int idLowerF    = 0x7f0d0039;
	public static int idLowerG    = 0x7f0d003a;
	public static int idLowerH    = 0x7f0d003b;
	public static int idLowerI    = 0x7f0d003c;
	public static int idLowerJ    = 0x7f0d003d;
	public static int idLowerK    = 0x7f0d003e;
	public static int idLowerL    = 0x7f0d003f;
	public static int idLowerM    = 0x7f0d0040;
	public static int idLowerN    = 0x7f0d0041;
	public static int idLowerO    = 0x7f0d0042;
	public static int idLowerP    = 0x7f0d0043;
	public static int idLowerQ    = 0x7f0d0044;
	public static int idLowerR    = 0x7f0d0045;
	public static int idLowerS    = 0x7f0d0046;
	public static int idLowerT    = 0x7f0d0047;
	public static int idLowerU    = 0x7f0d0048;
	public static int idLowerV    = 0x7f0d0049;
	public static int idLowerW    = 0x7f0d004a;
	public static int idLowerX    = 0x7f0d004b;
	public static int idLowerY    = 0x7f0d004c;
	public static int idLowerZ    = 0x7f0d004d;

	/**
	 * The 0-suffixed uppercase ids start at 0x7f0d0089 and skip values such as 0x7f0d008b,
	 * 0x7f0d008c and 0x7f0d0090. Neighbouring names therefore do not mean neighbouring numbers,
	 * and no value can be worked out from another by adding an offset.
	 */
	public static int idA0   = 0x7f0d0089;
	public static int idB0   = 0x7f0d008a;
	public static int idC0   = 0x7f0d008d;
	public static int idD0   = 0x7f0d008e;
	public static int idE0   = 0x7f0d008f;
	public static int idF0   = 0x7f0d0091;
	public static int idG0   = 0x7f0d0092;
	public static int idH0   = 0x7f0d0093;
	public static int idI0   = 0x7f0d0094;
	public static int idJ0   = 0x7f0d0095;
	public static int idK0   = 0x7f0d0096;
	public static int idL0   = 0x7f0d0097;
	public static int idM0   = 0x7f0d0098;
	public static int idN0   = 0x7f0d0099;
	public static int idO0   = 0x7f0d009a;
	public static int idP0   = 0x7f0d009b;
	public static int idQ0   = 0x7f0d009c;
	public static int idR0   = 0x7f0d009d;
	public static int idS0   = 0x7f0d00a0;
	public static int idT0   = 0x7f0d00a1;
	public static int idU0   = 0x7f0d00a2;
	public static int idV0   = 0x7f0d00a3;
	public static int idW0   = 0x7f0d00a4;
	public static int idX0   = 0x7f0d00a5;
	public static int idY0   = 0x7f0d00a7;
	public static int idZ0   = 0x7f0d00a8;

	/**
	 * This run lies between idZ (0x7f0d006a) and idA0 (0x7f0d0089): idLowerA0 is exactly idZ plus
	 * one. The only gap inside the run is 0x7f0d0078, between idLowerM0 and idLowerN0.
	 */
	public static int idLowerA0   = 0x7f0d006b;
	public static int idLowerB0   = 0x7f0d006c;
	public static int idLowerC0   = 0x7f0d006d;
	public static int idLowerD0   = 0x7f0d006e;
	public static int idLowerE0   = 0x7f0d006f;
	public static int idLowerF0   = 0x7f0d0070;
	public static int idLowerG0   = 0x7f0d0071;
	public static int idLowerH0   = 0x7f0d0072;
	public static int idLowerI0   = 0x7f0d0073;
	public static int idLowerJ0   = 0x7f0d0074;
	public static int idLowerK0   = 0x7f0d0075;
	public static int idLowerL0   = 0x7f0d0076;
	public static int idLowerM0   = 0x7f0d0077;
	public static int idLowerN0   = 0x7f0d0079;
	public static int idLowerO0   = 0x7f0d007a;
	public static int idLowerP0   = 0x7f0d007b;
	public static int idLowerQ0   = 0x7f0d007c;
	public static int idLowerR0   = 0x7f0d007d;
	public static int idLowerS0   = 0x7f0d007e;
	public static int idLowerT0   = 0x7f0d007f;
	public static int idLowerU0   = 0x7f0d0080;
	public static int idLowerV0   = 0x7f0d0081;
	public static int idLowerW0   = 0x7f0d0082;
	public static int idLowerX0   = 0x7f0d0083;
	public static int idLowerY0   = 0x7f0d0084;
	public static int idLowerZ0   = 0x7f0d0085;

	/**
	 * The 1-suffixed uppercase run stops at M and holds the largest values in the class, up to
	 * 0x7f0d0139. It has gaps at 0x7f0d012d and at 0x7f0d0135 to 0x7f0d0137.
	 */
	public static int idA1   = 0x7f0d0129;
	public static int idB1   = 0x7f0d012a;
	public static int idC1   = 0x7f0d012b;
	public static int idD1   = 0x7f0d012c;
	public static int idE1   = 0x7f0d012e;
	public static int idF1   = 0x7f0d012f;
	public static int idG1   = 0x7f0d0130;
	public static int idH1   = 0x7f0d0131;
	public static int idI1   = 0x7f0d0132;
	public static int idJ1   = 0x7f0d0133;
	public static int idK1   = 0x7f0d0134;
	public static int idL1   = 0x7f0d0138;
	public static int idM1   = 0x7f0d0139;

	/**
	 * idLowerA1 follows directly after idZ0 (0x7f0d00a8). idLowerR1, idLowerS1 and idLowerT1 are
	 * spread out (0x7f0d00ff, 0x7f0d0109, 0x7f0d0112) before the run picks up again at 0x7f0d0123
	 * and ends one below idA1.
	 */
	public static int idLowerA1   = 0x7f0d00a9;
	public static int idLowerB1   = 0x7f0d00aa;
	public static int idLowerC1   = 0x7f0d00ab;
	public static int idLowerD1   = 0x7f0d00ac;
	public static int idLowerE1   = 0x7f0d00ad;
	public static int idLowerF1   = 0x7f0d00ae;
	public static int idLowerG1   = 0x7f0d00af;
	public static int idLowerH1   = 0x7f0d00b0;
	public static int idLowerI1   = 0x7f0d00b1;
	public static int idLowerJ1   = 0x7f0d00b2;
	public static int idLowerK1   = 0x7f0d00b3;
	public static int idLowerL1   = 0x7f0d00b4;
	public static int idLowerM1   = 0x7f0d00b5;
	public static int idLowerN1   = 0x7f0d00b6;
	public static int idLowerO1   = 0x7f0d00b7;
	public static int idLowerP1   = 0x7f0d00b8;
	public static int idLowerQ1   = 0x7f0d00b9;
	public static int idLowerR1   = 0x7f0d00ff;
	public static int idLowerS1   = 0x7f0d0109;
	public static int idLowerT1   = 0x7f0d0112;
	public static int idLowerU1   = 0x7f0d0123;
	public static int idLowerV1   = 0x7f0d0124;
	public static int idLowerW1   = 0x7f0d0125;
	public static int idLowerX1   = 0x7f0d0126;
	public static int idLowerY1   = 0x7f0d0127;
	public static int idLowerZ1   = 0x7f0d0128;
}
