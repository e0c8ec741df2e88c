/*
 * Describes a titled node whose content is a list of child AppDescription nodes, forming a tree of
 * any depth that can cross component boundaries as a Parcelable.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppDescription implements Parcelable {

    private String title;
    private List<AppDescription> content;

    public AppDescription() {
    }

    public AppDescription(String title, List<AppDescription> content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Reads the title, then the child list using this class's own CREATOR, so each child's
     * constructor reads its own subtree in turn; a null list written by writeToParcel comes back
     * as null, not empty.
     */
    public AppDescription(Parcel in) {
        this.title = in.readString();
        this.content = in.createTypedArrayList(CREATOR);
    }

    public static Creator<AppDescription> CREATOR = new Creator<AppDescription>() {
        @Override
        public AppDescription createFromParcel(Parcel source) {
            return new AppDescription(source);
        }

        @Override
        public AppDescription[] newArray(int size) {
            return new AppDescription[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AppDescription> getContent() {
        return content;
    }

    public void setContent(List<AppDescription> content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the title before the children so the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.content);
    }
}
