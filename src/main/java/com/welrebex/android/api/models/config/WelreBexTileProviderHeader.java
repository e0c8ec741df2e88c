/*
 * Holds one name and value pair for a tile provider's HTTP requests. The pair is parcelled as two
 * strings in a fixed order and flattened by toString into one pipe-joined string.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * An HTTP header that a tile provider's requests carry.
 */
public class WelreBexTileProviderHeader implements Parcelable {

    private String name;
    private String value;

    /**
     * Reads name then value, the order writeToParcel writes them.
     */
    public WelreBexTileProviderHeader(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static Creator<WelreBexTileProviderHeader> CREATOR = new Creator<WelreBexTileProviderHeader>() {
        @Override
        public WelreBexTileProviderHeader createFromParcel(Parcel in) {
            return new WelreBexTileProviderHeader(in);
        }

        @Override
        public WelreBexTileProviderHeader[] newArray(int size) {
            return new WelreBexTileProviderHeader[size];
        }
    };

    /**
     * "Name|Value", the form the tile downloader splits into a request header.
     */
    @NonNull
    @Override
    public String toString() {
        // For name "Accept" and value "image/png" this gives "Accept|image/png"; string
        // concatenation renders a null field as the text null.
        return name + "|" + value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
