/*
 * Describes a supported device that can open its connection explanation page, turn itself into an
 * action menu item, and be written to and rebuilt from a Parcel field by field in one fixed order.
 */
package com.welrebex.android.data.model

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.util.openInCustomTab

/**
 * A supported device.
 */
data class Device(
    val id: Long,
    val name: String,
    val logoUrl: String,
    val explanationConnectionEndpoint: String,
    val explanationTransferEndpoint: String,
    val transferType: DeviceTransferType,
) : Parcelable {

    fun authorize(context: Context) {
        // The endpoint string is parsed as a Uri and handed to openInCustomTab with the caller's
        // context.
        val explanationConnectionUri = Uri.parse(explanationConnectionEndpoint)
        explanationConnectionUri.openInCustomTab(context)
    }

    /**
     * The Long id is narrowed with toInt, so ids beyond the Int range wrap, for example 4294967297
     * becomes 1.
     */
    fun getAsActionMenuItem() = ActionMenuItem(
        id.toInt(),
        ActionMenuItemType.DEVICE,
        name,
        null,
        logoUrl
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the exact order createFromParcel reads them, with transferType stored
     * as its constant name, so any change here must be mirrored there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(id)
            writeString(name)
            writeString(logoUrl)
            writeString(explanationConnectionEndpoint)
            writeString(explanationTransferEndpoint)
            writeString(transferType.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Device> = object : Parcelable.Creator<Device> {
            override fun createFromParcel(parcel: Parcel): Device {
                // Each readString is forced with !!, so a null string throws, and valueOf throws
                // IllegalArgumentException for a name that is not a constant.
                return Device(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    DeviceTransferType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Device?> {
                return arrayOfNulls(size)
            }
        }
    }
}
