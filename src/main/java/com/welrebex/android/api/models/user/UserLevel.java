/*
 * Describes a user level with an integer code, a label and a trial flag, filled from JSON by Gson
 * and passed between Android components as a Parcelable.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserLevel implements Parcelable {

    private int code;
    private String label;
    /**
     * Gson fills this from the JSON key is_trial rather than from the field name.
     */
    @SerializedName("is_trial") private boolean isTrial;

    public UserLevel() {
    }

    /**
     * Reads code, then label, then the trial flag as an int, in the order writeToParcel writes
     * them; only the value 1 reads back as true.
     */
    public UserLevel(Parcel in) {
        code = in.readInt();
        label = in.readString();
        isTrial = in.readInt() == 1;
    }

    public static Creator<UserLevel> CREATOR = new Creator<UserLevel>() {
        @Override
        public UserLevel createFromParcel(Parcel source) {
            return new UserLevel(source);
        }

        @Override
        public UserLevel[] newArray(int size) {
            return new UserLevel[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public void setTrial(boolean trial) {
        isTrial = trial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag goes out as 1 or 0 because a Parcel boolean is written here through writeInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(label);
        dest.writeInt(isTrial ? 1 : 0);
    }
}
