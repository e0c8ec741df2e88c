/*
 * Holds a trademark's id, alias and logo source string, and is Parcelable so it can pass between
 * Android components. The Parcel constructor reads the three strings in the same order
 * writeToParcel writes them: id, alias, logoSrc.
 */
package com.welrebex.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Trademark implements Parcelable {

    private String id;

    private String alias;

    private String logoSrc;

    //=============================================
    // Constructor
    //=============================================

    public Trademark() {
    }

    /**
     * Stores the three values as given; any of them may be null.
     */
    public Trademark(String id, String alias, String logoSrc) {
        this.id = id;
        this.alias = alias;
        this.logoSrc = logoSrc;
    }

    /**
     * Swapping any two reads here, or adding a field on one side only, shifts every value after
     * it.
     */
    public Trademark(Parcel in) {
        id = in.readString();
        alias = in.readString();
        logoSrc = in.readString();
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public String getLogoSrc() {
        return logoSrc;
    }

    public void setLogoSrc(String logoSrc) {
        this.logoSrc = logoSrc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    //=============================================
    // Parcelable implementation
    //=============================================

    public static Parcelable.Creator<Trademark> CREATOR = new Parcelable.Creator<Trademark>() {

        // Android calls this to rebuild one Trademark from a Parcel.
        public Trademark createFromParcel(Parcel in) {
            return new Trademark(in);
        }

        public Trademark[] newArray(int size) {
            return new Trademark[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null and readString returns it as null, so null fields survive the
        // round trip.
        parcel.writeString(id);
        parcel.writeString(alias);
        parcel.writeString(logoSrc);
    }
}
