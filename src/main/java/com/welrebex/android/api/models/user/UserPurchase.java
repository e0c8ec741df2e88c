/*
 * Records one purchase: its hash, plan id, plan family and three long time values, mapped from
 * JSON by Gson and passed between Android components as a Parcelable.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPurchase implements Parcelable {

    private String hash;
    /**
     * The JSON names differ from the field names: storeId fills planId, storeFamily fills
     * planFamily, and startAt, endAt and createdAt fill the three date fields. Renaming a field
     * here does not change the JSON key it reads.
     */
    @SerializedName("storeId") private String planId;
    @SerializedName("storeFamily") private String planFamily;
    /**
     * Each date keeps the raw long from JSON, and this class does no unit conversion on it.
     */
    @SerializedName("startAt") private long startDate;
    @SerializedName("endAt") private long endDate;
    @SerializedName("createdAt") private long createdDate;

    public UserPurchase() {
    }

    public UserPurchase(String hash, String planId, String planFamily,
                        long startDate, long endDate, long createdDate) {
        this.hash = hash;
        this.planId = planId;
        this.planFamily = planFamily;
        this.startDate = startDate;
        this.endDate = endDate;
        this.createdDate = createdDate;
    }

    /**
     * Reads three strings and then three longs, in exactly the order writeToParcel writes them.
     * Because the longs share a type, misordering startDate, endDate and createdDate would not
     * fail and would silently swap the dates.
     */
    public UserPurchase(Parcel in) {
        hash = in.readString();
        planId = in.readString();
        planFamily = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
        createdDate = in.readLong();
    }

    public static Creator<UserPurchase> CREATOR = new Creator<UserPurchase>() {
        @Override
        public UserPurchase createFromParcel(Parcel source) {
            return new UserPurchase(source);
        }

        @Override
        public UserPurchase[] newArray(int size) {
            return new UserPurchase[size];
        }
    };

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getPlanFamily() {
        return planFamily;
    }

    public void setPlanFamily(String planFamily) {
        this.planFamily = planFamily;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings first, then startDate, endDate and createdDate; keep this order in step
     * with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(planId);
        dest.writeString(planFamily);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeLong(createdDate);
    }
}
