/*
 * Holds the elevation thresholds, in meters, for the GPS and barometric sources, plus a timeout in
 * seconds, and parcels them as three ints. Both the constructor and the Parcel order put the
 * barometric value first, then the GPS value, then the timeout. The getter for the timeout
 * replaces unset or non-positive values with 30.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Elevation calculation configuration
 */

public class ConfigElevation implements Parcelable {

    private int thresholdInMeterForGPSElevation;
    private int thresholdInMeterForBarometricElevation;
    private int timeoutGPGGAInSecond;

    public ConfigElevation() {
    }

    /**
     * The parameters take barometric first and GPS second, which is the reverse of the field
     * declaration order. Swapping the two arguments compiles without error but stores the values
     * in the wrong fields.
     */
    public ConfigElevation(int thresholdInMeterForBarometricElevation, int thresholdInMeterForGPSElevation, int timeoutGPGGAInSecond) {
        this.thresholdInMeterForBarometricElevation = thresholdInMeterForBarometricElevation;
        this.thresholdInMeterForGPSElevation = thresholdInMeterForGPSElevation;
        this.timeoutGPGGAInSecond = timeoutGPGGAInSecond;
    }

    /**
     * Reads the barometric value, then the GPS value, then the timeout, matching writeToParcel
     * exactly.
     */
    public ConfigElevation(Parcel in) {
        this.thresholdInMeterForBarometricElevation = in.readInt();
        this.thresholdInMeterForGPSElevation = in.readInt();
        this.timeoutGPGGAInSecond = in.readInt();
    }

    public static Creator<ConfigElevation> CREATOR = new Creator<ConfigElevation>() {
        @Override
        public ConfigElevation createFromParcel(Parcel source) {
            return new ConfigElevation(source);
        }

        @Override
        public ConfigElevation[] newArray(int size) {
            return new ConfigElevation[size];
        }
    };

    public int getThresholdInMeterForGPSElevation() {
        return thresholdInMeterForGPSElevation;
    }

    public void setThresholdInMeterForGPSElevation(int thresholdInMeterForGPSElevation) {
        this.thresholdInMeterForGPSElevation = thresholdInMeterForGPSElevation;
    }

    public int getThresholdInMeterForBarometricElevation() {
        return thresholdInMeterForBarometricElevation;
    }

    public void setThresholdInMeterForBarometricElevation(int thresholdInMeterForBarometricElevation) {
        this.thresholdInMeterForBarometricElevation = thresholdInMeterForBarometricElevation;
    }

    public int getTimeoutGPGGAInSecond() {
        // A stored value of zero or below, including the default 0, returns 30. For example, -5
        // returns 30 and 45 returns 45. The setter and writeToParcel keep the raw value, so the
        // fallback applies only when the value is read through this getter.
        return timeoutGPGGAInSecond <= 0 ? 30 : timeoutGPGGAInSecond;
    }

    public void setTimeoutGPGGAInSecond(int timeoutGPGGAInSecond) {
        this.timeoutGPGGAInSecond = timeoutGPGGAInSecond;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.thresholdInMeterForBarometricElevation);
        dest.writeInt(this.thresholdInMeterForGPSElevation);
        dest.writeInt(this.timeoutGPGGAInSecond);
    }
}
