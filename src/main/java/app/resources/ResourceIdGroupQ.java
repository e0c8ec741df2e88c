/*
 * Holds five mutable static integer ids read by name; the values skip from 0x7f0f0000 to
 * 0x7f0f0003.
 */
package app.resources;

public abstract class ResourceIdGroupQ {
	public static int idA      = 0x7f0f0000;
	public static int idB      = 0x7f0f0003;
	public static int idC      = 0x7f0f0004;
	public static int idD      = 0x7f0f0005;
	public static int idE      = 0x7f0f0006;
}
