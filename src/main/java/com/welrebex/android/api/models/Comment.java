package com.welrebex.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a route, carried in the route's list when the route is parcelled.
 */
public class Comment implements Parcelable {

    protected Comment(Parcel in) {
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
