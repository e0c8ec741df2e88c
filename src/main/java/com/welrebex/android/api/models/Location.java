/*
 * Holds one geographic point and passes it through an Android Parcel so other parcelables, such as
 * Poi, can nest it. writeToParcel and the Parcel constructor must use the same order and types,
 * and CREATOR ties the two together.
 */
package com.welrebex.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of a POI: latitude, longitude and altitude.
 */
public class Location implements Parcelable {

    private double lat;
    private double lng;
    /**
     * Altitude has no getter but still travels through the parcel, as a float rather than a
     * double.
     */
    private float altitude;

    public Location(double lat, double lng, float altitude) {
        this.lat = lat;
        this.lng = lng;
        this.altitude = altitude;
    }

    protected Location(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        altitude = in.readFloat();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(altitude);
    }
}
