/*
 * Carries an author's id and first name across an Android Parcel: writeToParcel writes the two
 * strings and CREATOR rebuilds an Author through the protected Parcel constructor.
 */
package com.welrebex.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a route or a comment.
 */
public class Author implements Parcelable {

    private String id;
    private String firstName;

    /**
     * Reads id then firstName, the order writeToParcel writes them; reordering one side alone
     * would swap the two values.
     */
    protected Author(Parcel in) {
        id = in.readString();
        firstName = in.readString();
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
    }
}
