/*
 * Holds one user right and moves it through an Android Parcel as two strings followed by two
 * longs. The class only exposes startAt and endAt; deciding whether a right is current is left to
 * the code that reads them.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A right of the user: a tile provider or a feature (its type), valid from startAt to endAt
 * (seconds).
 */
public class Capability implements Parcelable {

    private String id;
    private String type;
    private long startAt;
    private long endAt;

    /**
     * Reads id, type, startAt and endAt in the order writeToParcel writes them; reading a long
     * where a string was written would corrupt every later field.
     */
    public Capability(Parcel in) {
        id = in.readString();
        type = in.readString();
        startAt = in.readLong();
        endAt = in.readLong();
    }

    public static Creator<Capability> CREATOR = new Creator<Capability>() {
        @Override
        public Capability createFromParcel(Parcel in) {
            return new Capability(in);
        }

        @Override
        public Capability[] newArray(int size) {
            return new Capability[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeLong(startAt);
        dest.writeLong(endAt);
    }
}
