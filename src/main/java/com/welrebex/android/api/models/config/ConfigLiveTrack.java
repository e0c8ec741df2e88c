/*
 * Carries one int limit on the number of points per minute, filled by Gson or a constructor and
 * parcelled as a single int.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Live tracking configuration
 */

public class ConfigLiveTrack implements Parcelable {

    /**
     * Defaults to 0 when neither the JSON nor a constructor sets it. Unlike the timeout in
     * ConfigElevation, the getter applies no fallback.
     */
    private int maxNumberOfPointsPerMinute;

    public ConfigLiveTrack() {
    }

    public ConfigLiveTrack(int maxNumberOfPointsPerMinute) {
        this.maxNumberOfPointsPerMinute = maxNumberOfPointsPerMinute;
    }

    public ConfigLiveTrack(Parcel in) {
        this.maxNumberOfPointsPerMinute = in.readInt();
    }

    public static Parcelable.Creator<ConfigLiveTrack> CREATOR = new Parcelable.Creator<ConfigLiveTrack>() {
        @Override
        public ConfigLiveTrack createFromParcel(Parcel source) {
            return new ConfigLiveTrack(source);
        }

        @Override
        public ConfigLiveTrack[] newArray(int size) {
            return new ConfigLiveTrack[size];
        }
    };

    public int getMaxNumberOfPointsPerMinute() {
        return maxNumberOfPointsPerMinute;
    }

    public void setMaxNumberOfPointsPerMinute(int maxNumberOfPointsPerMinute) {
        this.maxNumberOfPointsPerMinute = maxNumberOfPointsPerMinute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxNumberOfPointsPerMinute);
    }
}
