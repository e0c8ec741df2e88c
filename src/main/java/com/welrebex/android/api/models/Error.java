/*
 * Holds the result status the API returns (a success flag, a code, a custom code and a message)
 * and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, since a Parcel stores no field names. Any class that
 * imports this one gets it in place of java.lang.Error.
 */
package com.welrebex.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Error implements Parcelable {

    private boolean success;

    private int code;

    private int customCode;

    private String message;

    //=============================================
    // Constructor
    //=============================================

    public Error() {
    }

    public Error(boolean success, int code, int customCode, String message) {
        this.success = success;
        this.code = code;
        this.customCode = customCode;
        this.message = message;
    }

    public Error(Parcel in) {
        // The flag travels as an int: 1 reads back as true, and any other value as false.
        success = in.readInt() == 1;
        code = in.readInt();
        customCode = in.readInt();
        message = in.readString();
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCustomCode() {
        return customCode;
    }

    public void setCustomCode(int customCode) {
        this.customCode = customCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    //=============================================
    // Parcelable implementation
    //=============================================

    public static Parcelable.Creator<Error> CREATOR = new Parcelable.Creator<Error>() {

        // Android calls this to rebuild an Error, and it defers to the Parcel constructor.
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        public Error[] newArray(int size) {
            return new Error[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is success, code, customCode, message; for example, a true flag with code 7
        // writes 1, then 7, then the custom code and the message.
        parcel.writeInt(success ? 1 : 0);
        parcel.writeInt(code);
        parcel.writeInt(customCode);
        parcel.writeString(message);
    }
}
