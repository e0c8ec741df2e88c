/*
 * Pairs the server Purchases fetched earlier with the product details from the store query, so the
 * next flatMap step receives both as one value in an already-completed Single.
 */
package com.welrebex.android.ui.main.more

import com.android.billingclient.api.ProductDetails
import com.welrebex.android.data.model.Purchases
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

internal class PurchasesWithProducts(private val purchases: Purchases) : Function<List<ProductDetails>, SingleSource<Pair<Purchases, List<ProductDetails>>>> {
    override fun apply(products: List<ProductDetails>): SingleSource<Pair<Purchases, List<ProductDetails>>> {
        return Single.just(purchases to products)
    }
}
