/*
 * Prices the server's Purchases against store product details and marks each item's purchase state
 * from the device's store purchases. Explorer, pro and every map entry are copied, with the price,
 * currency and formatted price taken from the product detail whose id equals their storeCode.
 * isAcknowledged becomes false while an unacknowledged store purchase for that code exists.
 * Otherwise it is true when the item reports itself active, and null in every other case. Sections
 * missing on the server stay null.
 */
package com.welrebex.android.ui.main.more

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase as BillingPurchase
import com.welrebex.android.data.model.Purchases
import io.reactivex.rxjava3.functions.Function

/**
 * pair.first is the server Purchases and pair.second the product details queried for them; apply
 * receives the store purchases listed by the billing client.
 */
internal class PurchaseMerger(private val pair: Pair<Purchases, List<ProductDetails>>) : Function<List<BillingPurchase>, Purchases> {
    override fun apply(localPurchases: List<BillingPurchase>): Purchases {
        // Only unacknowledged purchases are kept, so an acknowledged one never marks an item as
        // pending.
        val purchases = localPurchases.filter { purchase -> !purchase.isAcknowledged }
        return Purchases(

                // Explorer
                pair.first.explorer?.let {
                    // The price converts micros to units: 4990000 micros / 1e6 gives 4.99f. With
                    // no matching detail, the price falls back to 0f and both texts to empty
                    // strings. A store purchase matches on its first product id only.
                    it.copy(
                            price = pair.second.firstOrNull { it.productId == pair.first.explorer?.storeCode }?.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1e6f)
                                    ?: .0f,
                            currencyCode = pair.second.firstOrNull { it.productId == pair.first.explorer?.storeCode }?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                                    ?: "",
                            formattedPrice = pair.second.firstOrNull { it.productId == pair.first.explorer?.storeCode }?.oneTimePurchaseOfferDetails?.formattedPrice
                                    ?: "",
                            isAcknowledged = if (purchases.find { purchase -> purchase.products.first() == pair.first.explorer?.storeCode } != null) false
                                    else if (pair.first.explorer?.isActive() == true) true else null
                    )
                },

                // Pro
                pair.first.pro?.let {
                    it.copy(
                            price = pair.second.firstOrNull { it.productId == pair.first.pro?.storeCode }?.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1e6f)
                                    ?: .0f,
                            currencyCode = pair.second.firstOrNull { it.productId == pair.first.pro?.storeCode }?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                                    ?: "",
                            formattedPrice = pair.second.firstOrNull { it.productId == pair.first.pro?.storeCode }?.oneTimePurchaseOfferDetails?.formattedPrice
                                    ?: "",
                            isAcknowledged = if (purchases.find { purchase -> purchase.products.first() == pair.first.pro?.storeCode } != null) false
                                    else if (pair.first.pro?.isActive() == true) true else null
                    )
                },

                // Maps
                pair.first.maps?.run {
                    // Each map is looked up by its own storeCode. isRenewable is true only while
                    // explorer exists and is active, and false when explorer is missing.
                    map {
                        it.copy(
                                price = pair.second.firstOrNull { pair -> pair.productId == it.storeCode }?.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1e6f)
                                        ?: .0f,
                                currencyCode = pair.second.firstOrNull { pair -> pair.productId == it.storeCode }?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                                        ?: "",
                                formattedPrice = pair.second.firstOrNull { pair -> pair.productId == it.storeCode }?.oneTimePurchaseOfferDetails?.formattedPrice
                                        ?: "",
                                isAcknowledged = if (purchases.find { purchase -> purchase.products.first() == it.storeCode } != null) false
                                        else if (it.isActive()) true else null,
                                isRenewable = pair.first.explorer?.isActive() ?: false
                        )
                    }
                }
        )
    }
}
