/*
 * Holds average, maximum and run-average values, read by Gson from avg, max and run_avg and
 * parcelled as three doubles in that order. Each getter returns 0.0 in place of positive or
 * negative infinity, while NaN passes through unchanged. UserTrace takes its average and maximum
 * speed from here whenever its speed object is set.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserTraceSpeedPace implements Parcelable {
    private double avg;
    private double max;
    @SerializedName(value = "run_avg")
    private double runAvg;

    public UserTraceSpeedPace() {
    }

    public UserTraceSpeedPace(double avg, double max, double runAvg) {
        this.avg = avg;
        this.max = max;
        this.runAvg = runAvg;
    }

    /**
     * Reads avg, max and runAvg in the same order writeToParcel writes them.
     */
    public UserTraceSpeedPace(Parcel in) {
        this.avg = in.readDouble();
        this.max = in.readDouble();
        this.runAvg = in.readDouble();
    }

    /**
     * For example, an avg stored as 1.0 / 0 reads back as 0.0, while 2.5 is returned as it is.
     */
    public double getAvg() {
        double result = this.avg;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public double getMax() {
        double result = this.max;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getRunAvg() {
        double result = this.runAvg;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setRunAvg(double runAvg) {
        this.runAvg = runAvg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.avg);
        dest.writeDouble(this.max);
        dest.writeDouble(this.runAvg);
    }

    /**
     * UserTrace reads instances with readParcelable and this class's class loader, and Android
     * then calls this CREATOR.
     */
    public static Parcelable.Creator<UserTraceSpeedPace> CREATOR = new Parcelable.Creator<UserTraceSpeedPace>() {
        public UserTraceSpeedPace createFromParcel(Parcel in) {
            return new UserTraceSpeedPace(in);
        }

        public UserTraceSpeedPace[] newArray(int size) {
            return new UserTraceSpeedPace[size];
        }
    };
}
