/*
 * Holds app rating configuration: an on/off flag, a rating frequency in days, and a historic
 * count, a duration in seconds and a recorded period in days. Gson fills it from JSON using the
 * @SerializedName keys, and it is Parcelable, with one flag and four ints written and read in the
 * same order.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppRating implements Parcelable {

    private boolean enable = true;

    /**
     * Because an explicit no-argument constructor exists, Gson runs the field initializers first,
     * so a JSON body that lacks this key keeps 365.
     */
    @SerializedName("rating_frequency_in_day")
    private int ratingFrequencyInDay = 365;

    @SerializedName("historic_nb")
    private int historicNb = 3;

    /**
     * The default of 1800 seconds is 30 minutes.
     */
    @SerializedName("historic_duration_in_second")
    private int historicDurationInSecond = 1800;

    @SerializedName("historic_recorded_period_in_day")
    private int historicRecordedPeriodInDay = 14;

    //=============================================
    // Constructor
    //=============================================

    public AppRating() {
    }

    /**
     * Reads ints in the order writeToParcel writes them; the flag comes first as 1 or 0, and any
     * value other than 1 reads as false.
     */
    public AppRating(Parcel in) {
        enable = in.readInt() == 1;
        ratingFrequencyInDay = in.readInt();
        historicNb = in.readInt();
        historicDurationInSecond = in.readInt();
        historicRecordedPeriodInDay = in.readInt();
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getRatingFrequencyInDay() {
        return ratingFrequencyInDay;
    }

    public void setRatingFrequencyInDay(int ratingFrequencyInDay) {
        this.ratingFrequencyInDay = ratingFrequencyInDay;
    }

    public int getHistoricNb() {
        return historicNb;
    }

    public void setHistoricNb(int historicNb) {
        this.historicNb = historicNb;
    }

    public int getHistoricDurationInSecond() {
        return historicDurationInSecond;
    }

    public void setHistoricDurationInSecond(int historicDurationInSecond) {
        this.historicDurationInSecond = historicDurationInSecond;
    }

    public int getHistoricRecordedPeriodInDay() {
        return historicRecordedPeriodInDay;
    }

    public void setHistoricRecordedPeriodInDay(int historicRecordedPeriodInDay) {
        this.historicRecordedPeriodInDay = historicRecordedPeriodInDay;
    }

    //=============================================
    // Parcelable implementation
    //=============================================

    public static Parcelable.Creator<AppRating> CREATOR = new Parcelable.Creator<AppRating>() {

        public AppRating createFromParcel(Parcel in) {
            return new AppRating(in);
        }

        public AppRating[] newArray(int size) {
            return new AppRating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Five ints in a fixed order (enable, frequency, count, duration, recorded period); any
        // change here must be mirrored in the Parcel constructor.
        parcel.writeInt(enable ? 1 : 0);
        parcel.writeInt(ratingFrequencyInDay);
        parcel.writeInt(historicNb);
        parcel.writeInt(historicDurationInSecond);
        parcel.writeInt(historicRecordedPeriodInDay);
    }
}
