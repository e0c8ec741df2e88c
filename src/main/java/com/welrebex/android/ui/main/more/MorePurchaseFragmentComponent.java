package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MorePurchaseFragment casts its component to this.
 */
public interface MorePurchaseFragmentComponent {
    void injectMorePurchaseFragment(MorePurchaseFragment morePurchaseFragment);
}
