/*
 * Combines subscription offers with the user's subscriptions into one purchase state, and posts
 * new purchases. Offers are fetched first, then subscriptions, whose dates are copied onto the
 * matching offer tiers.
 */
package api

import com.welrebex.android.data.model.PostPurchase
import com.welrebex.android.data.model.Purchases
import com.welrebex.android.data.remote.UserPurchase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PurchaseRepository @Inject constructor(
    private val purchaseApiInterface: SubscriptionService
) {
    private fun fetchPurchasePlans(): Single<List<UserPurchase>> {
        return purchaseApiInterface.getUserSubscriptions().map { userPurchaseResult ->
            userPurchaseResult.data
        }
    }

    fun fetchPurchases(): Single<Purchases> {
        // For each of explorer and pro, the first plan whose planId equals the offer id supplies
        // startAt, endAt and isRenewable; with no match all three become null, and a missing tier
        // stays null. E.g. explorer id 5 with a plan of planId 5 gets that plan's dates.
        return purchaseApiInterface.getSubscriptionOffers().map { it.data }.flatMap { purchases ->
            fetchPurchasePlans().map { purchasePlans ->
                Purchases(
                    purchases.explorer?.copy(
                        startAt = purchasePlans.firstOrNull { it.planId == purchases.explorer.id }?.startAt,
                        endAt = purchasePlans.firstOrNull { it.planId == purchases.explorer.id }?.endAt,
                        isRenewable = purchasePlans.firstOrNull { it.planId == purchases.explorer.id }?.isRenewable
                    ),
                    purchases.pro?.copy(
                        startAt = purchasePlans.firstOrNull { it.planId == purchases.pro.id }?.startAt,
                        endAt = purchasePlans.firstOrNull { it.planId == purchases.pro.id }?.endAt,
                        isRenewable = purchasePlans.firstOrNull { it.planId == purchases.pro.id }?.isRenewable
                    )
                )
            }
        }
    }

    fun postPurchases(
        purchases: List<PostPurchase>
    ): Completable {
        // Posts every purchase concurrently and completes once all have; an empty list completes
        // at once and any failure errors the Completable.
        return purchases.toObservable().flatMapCompletable { purchase ->
            purchaseApiInterface.postPurchase(purchase)
        }
    }
}
