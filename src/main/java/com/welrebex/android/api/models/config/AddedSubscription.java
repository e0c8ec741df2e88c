/*
 * Records one subscription plan together with the Error result for it, and is Parcelable so it can
 * pass between Android components. The nested Error is written with writeParcelable, which puts
 * its class name ahead of its data, and is read back with readParcelable.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrebex.android.api.models.Error;

public class AddedSubscription implements Parcelable {

    private String plan;

    private Error error;

    //=============================================
    // Constructor
    //=============================================

    public AddedSubscription() {
    }

    /**
     * Stores both values as given, holding the same Error reference rather than a copy.
     */
    public AddedSubscription(String plan, Error error) {
        this.plan = plan;
        this.error = error;
    }

    public AddedSubscription(Parcel in) {
        plan = in.readString();
        // Error's class loader lets the Parcel find Error's CREATOR; a null error written on the
        // other side reads back as null.
        error = in.readParcelable(Error.class.getClassLoader());
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    //=============================================
    // Parcelable implementation
    //=============================================

    public static Parcelable.Creator<AddedSubscription> CREATOR = new Parcelable.Creator<AddedSubscription>() {

        public AddedSubscription createFromParcel(Parcel in) {
            return new AddedSubscription(in);
        }

        public AddedSubscription[] newArray(int size) {
            return new AddedSubscription[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(plan);
        // The flags argument is passed through unchanged to the nested Error.
        parcel.writeParcelable(error, i);
    }
}
