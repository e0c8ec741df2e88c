/*
 * Groups a user's purchased items into two lists, pack and tile, both of UserPurchaseItem, and
 * lets them travel between Android components as a Parcelable.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserAllPurchases implements Parcelable {

    private List<UserPurchaseItem> pack;
    private List<UserPurchaseItem> tile;

    public UserAllPurchases() {
    }

    public UserAllPurchases(List<UserPurchaseItem> pack,
                            List<UserPurchaseItem> tile) {
        this.pack = pack;
        this.tile = tile;
    }

    /**
     * Reads pack and then tile with UserPurchaseItem.CREATOR, mirroring writeToParcel; because
     * both lists share one element type, swapping the order would not fail and would instead
     * silently exchange the two lists.
     */
    public UserAllPurchases(Parcel in) {
        pack = in.createTypedArrayList(UserPurchaseItem.CREATOR);
        tile = in.createTypedArrayList(UserPurchaseItem.CREATOR);
    }

    public static Creator<UserAllPurchases> CREATOR = new Creator<UserAllPurchases>() {
        @Override
        public UserAllPurchases createFromParcel(Parcel source) {
            return new UserAllPurchases(source);
        }

        @Override
        public UserAllPurchases[] newArray(int size) {
            return new UserAllPurchases[size];
        }
    };

    public List<UserPurchaseItem> getPack() {
        return pack;
    }

    public void setPack(List<UserPurchaseItem> pack) {
        this.pack = pack;
    }

    public List<UserPurchaseItem> getTile() {
        return tile;
    }

    public void setTile(List<UserPurchaseItem> tile) {
        this.tile = tile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null list is written as a null marker and read back as null, not as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pack);
        dest.writeTypedList(tile);
    }
}
