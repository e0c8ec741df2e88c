/*
 * Holds the start and end place names of a route and moves them through an Android Parcel. The
 * only declared constructor reads a Parcel, and CREATOR calls it.
 */
package com.welrebex.android.api.models.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The names of the places where a route starts and ends.
 */
public class RouteLocation implements Parcelable {

    private String startName;
    private String endName;

    /**
     * Reads startName then endName, the order writeToParcel writes them; swapping either side
     * alone swaps the two names.
     */
    public RouteLocation(Parcel in) {
        startName = in.readString();
        endName = in.readString();
    }

    public static Creator<RouteLocation> CREATOR = new Creator<RouteLocation>() {
        @Override
        public RouteLocation createFromParcel(Parcel in) {
            return new RouteLocation(in);
        }

        @Override
        public RouteLocation[] newArray(int size) {
            return new RouteLocation[size];
        }
    };

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startName);
        dest.writeString(endName);
    }
}
