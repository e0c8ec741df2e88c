/*
 * Holds a tms long and the list of WelreBexTileProvider entries, which Gson reads from the JSON
 * key "providers". The Parcel carries tms first, then the providers as a typed list rebuilt
 * through WelreBexTileProvider.CREATOR.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that contains the welrebex maps tiles providers
 */

public class ConfigTile implements Parcelable {

    private long tms;

    @SerializedName(value = "providers")
    private List<WelreBexTileProvider> tileProviders;

    public ConfigTile() {
    }

    /**
     * Stores the caller's list itself rather than a copy, so any change made through either
     * reference is seen by both.
     */
    public ConfigTile(long tms, List<WelreBexTileProvider> tileProviders) {
        this.tms = tms;
        this.tileProviders = tileProviders;
    }

    public ConfigTile(Parcel in) {
        this.tms = in.readLong();
        // A new list is created because readTypedList fills an existing list. The read order, tms
        // then providers, must match writeToParcel.
        tileProviders = new ArrayList<>();
        in.readTypedList(tileProviders, WelreBexTileProvider.CREATOR);
    }

    public static Parcelable.Creator<ConfigTile> CREATOR = new Parcelable.Creator<ConfigTile>() {
        @Override
        public ConfigTile createFromParcel(Parcel source) {
            return new ConfigTile(source);
        }

        @Override
        public ConfigTile[] newArray(int size) {
            return new ConfigTile[size];
        }
    };

    public long getTms() {
        return tms;
    }

    public void setTms(long tms) {
        this.tms = tms;
    }

    public List<WelreBexTileProvider> getTileProviders() {
        return tileProviders;
    }

    public void setTileProviders(List<WelreBexTileProvider> tileProviders) {
        this.tileProviders = tileProviders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.tms);
        dest.writeTypedList(tileProviders);
    }
}
