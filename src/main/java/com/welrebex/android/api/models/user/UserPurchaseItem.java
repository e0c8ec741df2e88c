/*
 * Holds one offer the user can buy or already owns, filled by Gson from the snake_case keys in the
 * annotations and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order. Products and app descriptions
 * are nested Parcelables, rebuilt through their own CREATOR objects. hasPurchase works out from
 * the stored start and end times and the pack field whether the offer is active now.
 */
package com.welrebex.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPurchaseItem implements Parcelable {
    private String id;
    private String label;
    private List<String> thumbnails;
    private String description;
    @SerializedName(value = "long_description")
    private List<String> longDescription;
    @SerializedName(value = "duration_description")
    private String durationDescription;
    @SerializedName(value = "included_in_pack")
    private String includedInPack;
    private List<UserPurchaseProductItem> products;
    /**
     * hasPurchase multiplies startAt and endAt by 1000 before comparing them with
     * System.currentTimeMillis, so both hold seconds, and 0 in either one means no date window.
     */
    @SerializedName(value = "start_at")
    private long startAt;
    @SerializedName(value = "end_at")
    private long endAt;
    private long length;
    private String logo;
    @SerializedName(value = "available_for_renew")
    private boolean availableForRenew;
    private String cover;
    @SerializedName(value = "app_description")
    private List<AppDescription> appDescription;

    /**
     * Leaves every field at its Java default (null, 0, false). Gson uses a no-argument constructor
     * when one exists.
     */
    public UserPurchaseItem() {
    }

    /**
     * The duration parameter fills durationDescription. The assignments run in a different order
     * from the parameter list, but each value goes to its own field.
     */
    public UserPurchaseItem(String id, String label, List<String> thumbnails, String description, List<String> longDescription, String duration, String includedInPack, List<UserPurchaseProductItem> products, long startAt, long endAt, long length, String logo, boolean availableForRenew, String cover, List<AppDescription> appDescription) {
        this.id = id;
        this.label = label;
        this.thumbnails = thumbnails;
        this.description = description;
        this.durationDescription = duration;
        this.includedInPack = includedInPack;
        this.longDescription = longDescription;
        this.products = products;
        this.startAt = startAt;
        this.endAt = endAt;
        this.length = length;
        this.logo = logo;
        this.availableForRenew = availableForRenew;
        this.cover = cover;
        this.appDescription = appDescription;
    }

    /**
     * Reads must follow writeToParcel order exactly: id, label, thumbnails, description,
     * durationDescription, includedInPack, longDescription, products, startAt, endAt, length,
     * logo, availableForRenew, cover, appDescription. Reordering either side shifts every later
     * value.
     */
    public UserPurchaseItem(Parcel in) {
        this.id = in.readString();
        this.label = in.readString();

        // A list written as null by writeStringList comes back from createStringArrayList as null,
        // not as an empty list.
        this.thumbnails = in.createStringArrayList();
        this.description = in.readString();

        this.durationDescription = in.readString();
        this.includedInPack = in.readString();

        this.longDescription = in.createStringArrayList();
        this.products = in.createTypedArrayList(UserPurchaseProductItem.CREATOR);

        this.startAt = in.readLong();
        this.endAt = in.readLong();
        this.length = in.readLong();
        this.logo = in.readString();

        // The boolean travels as an int. Only 1 reads back as true, matching the 1 or 0 written by
        // writeToParcel.
        this.availableForRenew = in.readInt() == 1;
        this.cover = in.readString();
        this.appDescription = in.createTypedArrayList(AppDescription.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(List<String> longDescription) {
        this.longDescription = longDescription;
    }

    public String getDurationDescription() {
        return durationDescription;
    }

    public void setDurationDescription(String durationDescription) {
        this.durationDescription = durationDescription;
    }

    public String getIncludedInPack() {
        return includedInPack;
    }

    public void setIncludedInPack(String includedInPack) {
        this.includedInPack = includedInPack;
    }

    public List<UserPurchaseProductItem> getProducts() {
        return products;
    }

    public void setProducts(List<UserPurchaseProductItem> products) {
        this.products = products;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isAvailableForRenew() {
        return availableForRenew;
    }

    public void setAvailableForRenew(boolean availableForRenew) {
        this.availableForRenew = availableForRenew;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<AppDescription> getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(List<AppDescription> appDescription) {
        this.appDescription = appDescription;
    }

    /**
     * Returns true when both bounds are non-zero and the current time in milliseconds lies within
     * [startAt*1000, endAt*1000], bounds included, or whenever includedInPack is non-null,
     * whatever the dates. For example, startAt 100 and endAt 200 count as active while
     * currentTimeMillis is between 100000 and 200000. If either bound is 0, only includedInPack
     * decides.
     */
    public boolean hasPurchase() {
        long currentTime = System.currentTimeMillis();
        return ((startAt != 0 && endAt != 0) && ((currentTime >= startAt * 1000) && currentTime <= endAt * 1000))
                || includedInPack != null;
    }

    /**
     * 0 means the parcelled data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor. Adding a field means writing it here
     * and reading it there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.label);

        dest.writeStringList(this.thumbnails);
        dest.writeString(this.description);

        dest.writeString(this.durationDescription);
        dest.writeString(this.includedInPack);

        dest.writeStringList(this.longDescription);
        // writeTypedList calls each product's writeToParcel. The constructor reads them back with
        // UserPurchaseProductItem.CREATOR and does the same for appDescription with
        // AppDescription.CREATOR.
        dest.writeTypedList(this.products);

        dest.writeLong(this.startAt);
        dest.writeLong(this.endAt);
        dest.writeLong(this.length);
        dest.writeString(this.logo);

        dest.writeInt(this.availableForRenew ? 1 : 0);
        dest.writeString(this.cover);
        dest.writeTypedList(this.appDescription);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray only
     * allocates an empty array of the requested size.
     */
    public static Parcelable.Creator<UserPurchaseItem> CREATOR = new Parcelable.Creator<UserPurchaseItem>() {
        public UserPurchaseItem createFromParcel(Parcel in) {
            return new UserPurchaseItem(in);
        }

        public UserPurchaseItem[] newArray(int size) {
            return new UserPurchaseItem[size];
        }
    };
}
