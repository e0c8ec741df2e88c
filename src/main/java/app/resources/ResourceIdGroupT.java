/*
 * Holds one mutable static integer id, reachable as ResourceIdGroupT.idA.
 */
package app.resources;

public abstract class ResourceIdGroupT {
	public static int idA      = 0x7f1301eb;
}
