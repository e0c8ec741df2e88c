/*
 * Carries one or more billing purchases, along with the billing helper and inventory they came
 * from, as a request to add subscriptions. It also exposes the purchases' SKUs, order IDs and
 * tokens as comma-joined strings. Results come back through the nested OnSuccess, which wraps an
 * AddSubscriptionsResult, or through OnFailed, with UNKNOWN_ERROR as a shared prebuilt failure.
 */
package com.welrebex.android.api.events;

import android.text.TextUtils;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.welrebex.android.api.models.config.AddSubscriptionsResult;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsAddEvent extends BaseApiEvent {
    /**
     * Built once when the class loads, with status -1 and display message 0; OnFailed hands the
     * text to the superclass after those two numbers.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Add subscriptions unknown error", -1, 0);

    private List<Purchase> purchases;
    private Inventory inventory;
    private IabHelper helper;
    private boolean disposableHelper = true;

    public SubscriptionsAddEvent(IabHelper helper, Inventory inventory, Purchase purchase, boolean disposableHelper) {
        this.helper = helper;
        this.inventory = inventory;
        // Wraps the single purchase in a fresh list so the joining getters below walk it the same
        // way as for the list constructor. A null purchase is still added as an element, and the
        // getters then throw NullPointerException when they call getSku and the others on it.
        purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        this.disposableHelper = disposableHelper;
    }

    public SubscriptionsAddEvent(IabHelper helper, Inventory inventory, List<Purchase> purchases, boolean disposableHelper) {
        this.helper = helper;
        this.inventory = inventory;
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in
        // getSkus, getOrderIds and getTokens.
        this.purchases = purchases;
        this.disposableHelper = disposableHelper;
    }

    public boolean isDisposableHelper() {
        return disposableHelper;
    }

    public void setDisposableHelper(boolean disposableHelper) {
        this.disposableHelper = disposableHelper;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    /**
     * Joins each purchase's SKU in list order: two purchases with SKUs a and b give "a,b", and an
     * empty list gives an empty string. getOrderIds and getTokens walk the same list, so the n-th
     * entry of all three strings belongs to the same purchase.
     */
    public String getSkus() {
        List<String> skus = new ArrayList<String>();
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }
        return TextUtils.join(",", skus);
    }

    public String getOrderIds() {
        List<String> orderIds = new ArrayList<String>();
        for (Purchase purchase : purchases) {
            orderIds.add(purchase.getOrderId());
        }
        return TextUtils.join(",", orderIds);
    }

    public String getTokens() {
        List<String> tokens = new ArrayList<String>();
        for (Purchase purchase : purchases) {
            tokens.add(purchase.getToken());
        }
        return TextUtils.join(",", tokens);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public IabHelper getHelper() {
        return helper;
    }

    public void setHelper(IabHelper helper) {
        this.helper = helper;
    }

    public static class OnSuccess extends _OnSuccess<AddSubscriptionsResult> {
        public OnSuccess(AddSubscriptionsResult result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        /**
         * The message comes first here but goes to the superclass after status and displayMessage.
         */
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
