/*
 * Holds three strings, cgu, cgv and privacy, which Gson fills from JSON keys that match the field
 * names. The Parcel carries them in that same order.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terms and conditions
 */

public class ConfigTerms implements Parcelable {

    private String cgu;

    private String cgv;
    private String privacy;

    public ConfigTerms() {
    }

    /**
     * Reads cgu, cgv and privacy in the order writeToParcel wrote them. A null string is written
     * as null and comes back as null.
     */
    public ConfigTerms(Parcel in) {
        this.cgu = in.readString();
        this.cgv = in.readString();
        this.privacy = in.readString();
    }

    public static Creator<ConfigTerms> CREATOR = new Creator<ConfigTerms>() {
        @Override
        public ConfigTerms createFromParcel(Parcel source) {
            return new ConfigTerms(source);
        }

        @Override
        public ConfigTerms[] newArray(int size) {
            return new ConfigTerms[size];
        }
    };

    public String getCgu() {
        return cgu;
    }

    public void setCgu(String cgu) {
        this.cgu = cgu;
    }

    public String getCgv() {
        return cgv;
    }

    public void setCgv(String cgv) {
        this.cgv = cgv;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cgu);
        dest.writeString(this.cgv);
        dest.writeString(this.privacy);
    }
}
