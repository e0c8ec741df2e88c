/*
 * Models a family with its symbols and implements Parcelable by hand. writeToParcel writes the id,
 * the title, the symbol count and then each symbol, and createFromParcel must read them back in
 * that same order.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import kotlinx.parcelize.parcelableCreator

data class ConfigPoiFamily(
    val id: String,
    @SerializedName("title_i18n") val title: String,
    val symbols: List<ConfigPoiFamilySymbol>,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ConfigPoiFamily> {
        /**
         * Each cast throws if the string came back null.
         */
        override fun createFromParcel(parcel: Parcel): ConfigPoiFamily {
            val id = parcel.readString() as String
            val title = parcel.readString() as String
            // The count comes before the records, so a count of 3 means three symbol records
            // follow.
            val size = parcel.readInt()
            val symbols = ArrayList<ConfigPoiFamilySymbol>(size)
            // Each symbol is decoded by the creator that parcelableCreator looks up for its type.
            repeat(size) { symbols.add(parcelableCreator<ConfigPoiFamilySymbol>().createFromParcel(parcel)) }
            return ConfigPoiFamily(id, title, symbols)
        }

        override fun newArray(size: Int): Array<ConfigPoiFamily?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeInt(symbols.size)
        // Symbols write themselves inline, so their layout must match what their creator reads.
        symbols.forEach { it.writeToParcel(parcel, flags) }
    }
}
