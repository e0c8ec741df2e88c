package com.android.vending.billing.utils;

/**
 * Stand-in for the in-app billing v3 helper's purchase. Only the members the app calls.
 */
public class Purchase {

    private String sku;
    private String orderId;
    private String token;

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }
}
