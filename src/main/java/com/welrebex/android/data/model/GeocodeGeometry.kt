/*
 * Holds a coordinate array and compares and hashes it by element content, since arrays otherwise
 * compare by reference.
 */
package com.welrebex.android.data.model

data class GeocodeGeometry(
    val coordinates: DoubleArray
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GeocodeGeometry
        return coordinates.contentEquals(other.coordinates)
    }

    override fun hashCode(): Int {
        return coordinates.contentHashCode()
    }
}
