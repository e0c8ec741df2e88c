/*
 * Holds a pair of platform-specific strings, one for iOS and one for Android, with getters,
 * setters and Parcelable support. The Parcel constructor reads ios and then android, the same
 * order writeToParcel writes them.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

public class WelreBexTileProviderKey implements Parcelable {

    private String ios;
    private String android;

    public WelreBexTileProviderKey() {

    }

    public WelreBexTileProviderKey(String ios, String android) {
        this.ios = ios;
        this.android = android;
    }

    public WelreBexTileProviderKey(Parcel in) {
        ios = in.readString();
        android = in.readString();
    }

    /**
     * Lets Android rebuild a key from a Parcel by delegating to the Parcel constructor.
     */
    public static Creator<WelreBexTileProviderKey> CREATOR = new Creator<WelreBexTileProviderKey>() {
        @Override
        public WelreBexTileProviderKey createFromParcel(Parcel in) {
            return new WelreBexTileProviderKey(in);
        }

        @Override
        public WelreBexTileProviderKey[] newArray(int size) {
            return new WelreBexTileProviderKey[size];
        }
    };

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public String getIos() {
        return ios;
    }

    public void setIos(String ios) {
        this.ios = ios;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order matters: swapping these two writes without swapping the constructor's reads would
        // give each platform the other's value.
        parcel.writeString(ios);
        parcel.writeString(android);
    }
}
