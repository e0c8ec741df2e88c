/*
 * Holds a pair of strings, a code and a value, and passes it between Android components as a
 * Parcelable.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPurchaseData implements Parcelable {

    private String code;
    private String value;

    public UserPurchaseData() {
    }

    public UserPurchaseData(String code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Reads code and then value. Both are strings, so reading them in the other order would not
     * fail and would instead swap the two, which is why this order must stay matched with
     * writeToParcel.
     */
    public UserPurchaseData(Parcel in) {
        code = in.readString();
        value = in.readString();
    }

    public static Creator<UserPurchaseData> CREATOR = new Creator<UserPurchaseData>() {
        @Override
        public UserPurchaseData createFromParcel(Parcel source) {
            return new UserPurchaseData(source);
        }

        @Override
        public UserPurchaseData[] newArray(int size) {
            return new UserPurchaseData[size];
        }
    };

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code before value; a null string is written as null and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.value);
    }
}
