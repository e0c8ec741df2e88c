/*
 * Holds a client application's OAuth details, opens its authorize URL in a custom tab, and
 * converts itself into an APPLICATION menu item. The long id and six strings are parcelled in
 * declaration order, and the Creator reads them back in that order.
 */
package com.welrebex.android.data.model

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import app.util.openInCustomTab

data class Application(
    val id: Long,
    val name: String,
    val clientId: String,
    val logoUrl: String,
    val description: String,
    val oauthAuthorizeUrl: String,
    val oauthRedirectUrl: String
) : Parcelable {

    fun authorize(context: Context) {
        // The URL is parsed again on every call, so a malformed oauthAuthorizeUrl shows up only
        // when authorize runs.
        Uri.parse(oauthAuthorizeUrl).openInCustomTab(context)
    }

    // The menu item id is the application id truncated to Int.
    val asActionMenuItem
        get() = ActionMenuItem(
            id.toInt(), ActionMenuItemType.APPLICATION, name, description,
            logoUrl, mayTintIcon = false
        )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(clientId)
        out.writeString(logoUrl)
        out.writeString(description)
        out.writeString(oauthAuthorizeUrl)
        out.writeString(oauthRedirectUrl)
    }

    class Creator : Parcelable.Creator<Application> {
        /**
         * Each string read is asserted with !!, so a parcel holding a null string at any of these
         * positions throws a NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel) = Application(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<Application>(size)
    }

    @Suppress("UNUSED")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Application> = Creator()
    }
}
