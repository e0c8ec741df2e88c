/*
 * Holds one mutable static integer id, idA, read by name.
 */
package app.resources;

public abstract class ResourceIdGroupS {
	public static int idA    = 0x7f110000;
}
