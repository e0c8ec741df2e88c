/*
 * Concrete picker item that flattens itself into a Parcel and is rebuilt by its Creator. Each
 * nullable Int is written as a 0/1 presence flag, followed by the value only when present, and the
 * name text goes through TextUtils so styled text keeps its parcelable spans.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class ListPickerItemImpl(
    override val id: Long,
    override val iconRes: Int? = null,
    override val nameRes: Int? = null,
    override val nameCharSequence: CharSequence? = null,
    override val color: Int? = null) : ListPickerItem {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match createFromParcel field for field; any mismatch shifts every later
     * read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        if (iconRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(iconRes)
        }
        if (nameRes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(nameRes)
        }
        TextUtils.writeToParcel(nameCharSequence, out, flags);
        if (color == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(color)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ListPickerItemImpl> = Creator()
    }

    class Creator : Parcelable.Creator<ListPickerItemImpl> {
        override fun createFromParcel(input: Parcel): ListPickerItemImpl {
            val id = input.readLong()
            // A 0 flag means null and skips the value read; for example, a null iconRes is written
            // as just 0.
            val iconRes = if (input.readInt() == 0) null else input.readInt()
            val nameRes = if (input.readInt() == 0) null else input.readInt()
            val nameCharSequence: CharSequence? = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(input);
            val color = if (input.readInt() == 0) null else input.readInt()
            return ListPickerItemImpl(id, iconRes, nameRes, nameCharSequence, color)
        }

        override fun newArray(size: Int): Array<ListPickerItemImpl?> {
            return arrayOfNulls(size)
        }
    }
}
