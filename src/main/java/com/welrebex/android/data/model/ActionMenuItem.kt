/*
 * Describes a menu entry that can be passed through an Android Parcel. writeToParcel writes the
 * fields in a fixed order, and the nested Creator reads them back in that same order. Nullable
 * primitive and enum fields are written as a 0/1 presence flag followed by the value, so the
 * reader can restore null. The two Feature fields are handed to writeParcelable.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class ActionMenuItem(
    val id: Int,
    val type: ActionMenuItemType? = null,
    val title: String? = null,
    val description: String? = null,
    val icon: String? = null,
    val iconDrawableRes: Int? = null,
    val mayTintIcon: Boolean = true,
    val uselessWithEmptyList: Boolean = true,
    val visibleFeature: Feature? = null,
    val requireFeature: Feature? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        // The type is sent as its enum name and read back with valueOf, so the name must match an
        // ActionMenuItemType constant on the reading side or valueOf throws.
        if (type == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        out.writeString(title)
        out.writeString(description)
        out.writeString(icon)
        if (iconDrawableRes == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(iconDrawableRes)
        }
        out.writeInt(if (mayTintIcon) 1 else 0)
        out.writeInt(if (uselessWithEmptyList) 1 else 0)
        out.writeParcelable(visibleFeature, flags)
        out.writeParcelable(requireFeature, flags)
    }

    class Creator : Parcelable.Creator<ActionMenuItem> {
        /**
         * Arguments are evaluated left to right, so each read must line up with the write
         * sequence. For example, iconDrawableRes 5 is read as flag 1 and then 5, while null is
         * read as a single 0.
         */
        override fun createFromParcel(parcel: Parcel) = ActionMenuItem(
            parcel.readInt(),
            if (parcel.readInt() == 0) null else ActionMenuItemType.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readParcelable(ActionMenuItem::class.java.classLoader),
            parcel.readParcelable(ActionMenuItem::class.java.classLoader)
        )

        override fun newArray(size: Int) = arrayOfNulls<ActionMenuItem>(size)
    }

    @Suppress("UNUSED")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionMenuItem> = Creator()
    }
}
