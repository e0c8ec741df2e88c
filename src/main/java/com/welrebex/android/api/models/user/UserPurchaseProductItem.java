/*
 * Wraps the store code identifier of one product within a purchase. Gson fills it from the
 * store_code_id key, and it is parcelled as a single string. Instances sit in UserPurchaseItem's
 * product list and are rebuilt through CREATOR when that list is read back with
 * createTypedArrayList.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPurchaseProductItem implements Parcelable {
    @SerializedName(value = "store_code_id")
    private String storeCodeId;

    public UserPurchaseProductItem() {
    }

    public UserPurchaseProductItem(String storeCodeId) {
        this.storeCodeId = storeCodeId;
    }

    /**
     * Reads the single string that writeToParcel wrote. A null written there reads back as null.
     */
    public UserPurchaseProductItem(Parcel in) {
        this.storeCodeId = in.readString();
    }

    public String getStoreCodeId() {
        return storeCodeId;
    }

    public void setStoreCodeId(String storeCodeId) {
        this.storeCodeId = storeCodeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeCodeId);
    }

    /**
     * UserPurchaseItem's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild
     * its product list.
     */
    public static Parcelable.Creator<UserPurchaseProductItem> CREATOR = new Parcelable.Creator<UserPurchaseProductItem>() {
        public UserPurchaseProductItem createFromParcel(Parcel in) {
            return new UserPurchaseProductItem(in);
        }

        public UserPurchaseProductItem[] newArray(int size) {
            return new UserPurchaseProductItem[size];
        }
    };
}
