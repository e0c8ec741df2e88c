/*
 * Holds a screen position plus an optional bitmap, icon, menu ids, style attribute and a title and
 * message given as text or as resource ids, and lets the whole set travel through an Android
 * Parcel. writeToParcel and createFromParcel must handle the fields in exactly the same order,
 * with each nullable Int preceded by a 0/1 presence flag. CREATOR exposes the creator so Android
 * can rebuild instances.
 */
package com.welrebex.android.ui.common.dialog

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.resources.StyleIds

@Keep
data class FeatureDiscoveryStep(
    val featureBitmap: Bitmap? = null,
    val featureButtonIcon: Int? = null,
    val featureButtonStyleAttr: Int = StyleIds.defaultFeatureButtonStyle,
    val featureMenuId: Int? = null,
    val featureMenuItemId: Int? = null,
    val screenX: Float,
    val screenY: Float,
    val title: String? = null,
    val titleRes: Int = 0,
    val message: String? = null,
    val messageRes: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the constructor argument order in createFromParcel. A change
     * to one without the other shifts every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(featureBitmap, flags)

        // Nullable ints are written as a presence flag followed by the value
        if (featureButtonIcon == null) {
            out.writeInt(0)
        } else {
            // For example, an icon of 42 writes 1 then 42, while null writes only 0, so the reader
            // must check the flag before reading a value.
            out.writeInt(1)
            out.writeInt(featureButtonIcon)
        }
        // This field is never null, so it is written without a presence flag.
        out.writeInt(featureButtonStyleAttr)

        if (featureMenuId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(featureMenuId)
        }

        if (featureMenuItemId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(featureMenuItemId)
        }

        out.writeFloat(screenX)
        out.writeFloat(screenY)

        // writeString accepts null and readString returns it, so the nullable texts need no flag.
        out.writeString(title)
        out.writeInt(titleRes)
        out.writeString(message)
        out.writeInt(messageRes)
    }

    class FeatureDiscoveryStepCreator : Parcelable.Creator<FeatureDiscoveryStep> {
        override fun createFromParcel(parcel: Parcel): FeatureDiscoveryStep {
            // Kotlin evaluates arguments left to right, so each flag read happens before its value
            // read, matching the write order.
            return FeatureDiscoveryStep(
                parcel.readParcelable<Bitmap>(FeatureDiscoveryStep::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FeatureDiscoveryStep?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureDiscoveryStep> = FeatureDiscoveryStepCreator()
    }
}
