/*
 * Holds the support contact, an email address and a subject, with defaults set at construction,
 * and is Parcelable as two strings written and read in the same order.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AppSupport implements Parcelable {

    /**
     * Used whenever nothing else is set; the setter or a Parcel replaces it.
     */
    private String email = "support@helpdesk.example";

    /**
     * Starts empty, not null.
     */
    private String subject = "";

    //=============================================
    // Constructor
    //=============================================

    public AppSupport() {
    }

    /**
     * Values read here replace the defaults, so a null written for either field reads back as null
     * rather than as the default.
     */
    public AppSupport(Parcel in) {
        email = in.readString();
        subject = in.readString();
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    //=============================================
    // Parcelable implementation
    //=============================================

    public static Parcelable.Creator<AppSupport> CREATOR = new Parcelable.Creator<AppSupport>() {

        public AppSupport createFromParcel(Parcel in) {
            return new AppSupport(in);
        }

        public AppSupport[] newArray(int size) {
            return new AppSupport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Email first, then subject, matching the Parcel constructor.
        parcel.writeString(email);
        parcel.writeString(subject);
    }
}
