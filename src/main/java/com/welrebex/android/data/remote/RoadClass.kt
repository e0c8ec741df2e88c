/*
 * Road class statistics holding a total, a min, a max and a jagged array of long arrays, made
 * Parcelable by hand. Equality and hashing look inside the nested arrays. The creator must read
 * fields back in exactly the order writeToParcel writes them.
 */
package com.welrebex.android.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RoadClass(
    val total: Long,
    val min: Long,
    val max: Long,
    val elements: Array<LongArray>
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoadClass) return false

        if (total != other.total) return false
        if (min != other.min) return false
        if (max != other.max) return false
        // Arrays compare by identity with !=, so contentDeepEquals is needed to match inner arrays
        // value by value.
        if (!elements.contentDeepEquals(other.elements)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = total.hashCode()
        result = 31 * result + min.hashCode()
        result = 31 * result + max.hashCode()
        // contentDeepHashCode keeps the hash consistent with the deep comparison in equals.
        result = 31 * result + elements.contentDeepHashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel layout: total, min, max, then the outer length, then each inner array through
     * writeLongArray, which stores its own length first. For elements [[1,2],[3]] that is three
     * longs, 2, then 2,1,2, then 1,3.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(total)
        out.writeLong(min)
        out.writeLong(max)
        val length = elements.size
        out.writeInt(length)
        for (i in 0 until length) {
            out.writeLongArray(elements[i])
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoadClass> = RoadClassCreator()
    }

    class RoadClassCreator : Parcelable.Creator<RoadClass> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RoadClass {
            val _total = parcel.readLong()
            val _min = parcel.readLong()
            val _max = parcel.readLong()
            val length = parcel.readInt()
            // Sized from the count that writeToParcel wrote; every slot is filled below before the
            // unchecked cast to a non-null array type.
            val _elements = arrayOfNulls<LongArray?>(length)
            for (ai in _elements.indices) {
                _elements[ai] = parcel.createLongArray()
            }
            return RoadClass(
                total = _total,
                min = _min,
                max = _max,
                elements = _elements as Array<LongArray>
            )
        }
        override fun newArray(size: Int) = arrayOfNulls<RoadClass>(size)
    }
}
