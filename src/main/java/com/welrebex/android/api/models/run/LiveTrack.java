/*
 * Carries a live track's hash and URL and lets Android pass it between components as a Parcelable;
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.welrebex.android.api.models.run;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveTrack implements Parcelable {

    private String hash;
    private String url;

    public LiveTrack() {
    }

    public LiveTrack(String hash, String url) {
        this.hash = hash;
        this.url = url;
    }

    /**
     * Reads hash and then url, the same order writeToParcel writes them; swapping either side
     * would put the URL into hash.
     */
    public LiveTrack(Parcel in) {
        hash = in.readString();
        url = in.readString();
    }

    public static Creator<LiveTrack> CREATOR = new Creator<LiveTrack>() {
        @Override
        public LiveTrack createFromParcel(Parcel source) {
            return new LiveTrack(source);
        }

        @Override
        public LiveTrack[] newArray(int size) {
            return new LiveTrack[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes hash first and url second; a null string is written as null and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(url);
    }
}
