/*
 * Wraps a coordinate array, and equality and hashing use the array's elements, so equal geometries
 * also hash alike.
 */
package com.welrebex.android.api.models

data class GeocodeGeometry(
    val coordinates: DoubleArray
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other class, including subclasses.
        if (javaClass != other?.javaClass) return false
        other as GeocodeGeometry
        if (!coordinates.contentEquals(other.coordinates)) return false
        return true
    }

    override fun hashCode(): Int {
        return coordinates.contentHashCode()
    }
}
