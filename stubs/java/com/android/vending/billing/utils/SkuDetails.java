package com.android.vending.billing.utils;

/**
 * Stand-in for the in-app billing v3 helper's product details. Only the members the app calls.
 */
public class SkuDetails {

    private String price;

    public String getPrice() {
        return price;
    }
}
