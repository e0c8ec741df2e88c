/*
 * Exposes purchase details and billing progress to the UI. At construction triggerLiveData chains
 * three lookups (server purchases, store product details and local billing purchases) and merges
 * them into one Purchases value wrapped with load state. launchBillingFlow passes the activity
 * through billingTrigger, whose output reaches observers via purchaseState. connectionState relays
 * the billing client's purchase stream, and postPurchaseWorkInfos lists finished
 * PostPurchaseWorker jobs. Both triggers are added to disposables() so their subscriptions end
 * with the view model.
 */
package app.ui.map

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.WorkInfo
import androidx.work.WorkManager
import api.PurchaseRepository
import base.BaseViewModel
import androidx.lifecycle.MediatorLiveData
import app.loadstate.singleWithState
import app.loadstate.startedFlowable
import app.monetization.BillingManager
import io.reactivex.rxjava3.kotlin.addTo
import app.util.toLiveData
import com.android.billingclient.api.QueryProductDetailsParams
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Purchases
import com.welrebex.android.data.service.PostPurchaseWorker
import livedata.ActionTrigger
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PurchaseViewModel @Inject constructor(
    rxBillingClient: BillingManager,
    workManager: WorkManager,
    purchaseApiInterfaceImpl: PurchaseRepository
) : BaseViewModel() {

    val featuresWithImage = Feature.valuesWithImage()
    val comparableFeatures = Feature.valuesComparable()

    /**
     * Product details are requested only for the explorer store code; listOfNotNull leaves the
     * list empty when explorer or its storeCode is null. Each tier's price is priceAmountMicros
     * divided by one million, so 4,990,000 micros gives 4.99. With no matching details, price
     * falls back to 0F and currency and formatted price to empty strings. isAcknowledged is false
     * when an unacknowledged local purchase's first product matches the tier's store code, else
     * true if the tier is active, else null. The value is widened to Any around singleWithState,
     * so triggerData is typed LiveData<*>.
     */
    private val triggerLiveData = TriggerLiveData(
            purchaseApiInterfaceImpl
                    .fetchPurchases()
                    .flatMap { purchases ->
                        val builder = QueryProductDetailsParams.newBuilder()
                                .setProductList(listOfNotNull(purchases.explorer?.storeCode).map { storeCode ->
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(storeCode)
                                            .setProductType("inapp")
                                            .build()
                                })
                        // Pairs the product details with the server purchases so the next flatMap
                        // can read both.
                        rxBillingClient.queryProductDetails(builder.build())
                                .flatMap { productDetails -> Single.just(purchases to productDetails) }
                    }.flatMap { (purchases, productDetails) ->
                        rxBillingClient.queryPurchases()
                                .map { localPurchases ->
                                    val activePurchases = localPurchases.filter { !it.isAcknowledged }
                                    // Prices are reported in micros.
                                    Purchases(
                                            purchases.explorer?.let { explorer ->
                                                explorer.copy(
                                                        price = productDetails.firstOrNull { product -> product.productId == explorer.storeCode }?.oneTimePurchaseOfferDetails?.let { pricingPhase -> pricingPhase.priceAmountMicros / 1000000f } ?: 0F,
                                                        currencyCode = productDetails.firstOrNull { product -> product.productId == explorer.storeCode }?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "",
                                                        formattedPrice = productDetails.firstOrNull { product -> product.productId == explorer.storeCode }?.oneTimePurchaseOfferDetails?.formattedPrice ?: "",
                                                        isAcknowledged = if (activePurchases.firstOrNull { it.products.first() == explorer.storeCode } != null) false else if (explorer.isActive()) true else null
                                                )
                                            },
                                            purchases.pro?.let { pro ->
                                                pro.copy(
                                                        price = productDetails.firstOrNull { product -> product.productId == pro.storeCode }?.oneTimePurchaseOfferDetails?.let { pricingPhase -> pricingPhase.priceAmountMicros / 1000000f } ?: 0F,
                                                        currencyCode = productDetails.firstOrNull { product -> product.productId == pro.storeCode }?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "",
                                                        formattedPrice = productDetails.firstOrNull { product -> product.productId == pro.storeCode }?.oneTimePurchaseOfferDetails?.formattedPrice ?: "",
                                                        isAcknowledged = if (activePurchases.firstOrNull { it.products.first() == pro.storeCode } != null) false else if (pro.isActive()) true else null
                                                )
                                            }
                                    )
                                }
                    }
                    .map<Any> { it }.singleWithState().map<Any> { it },
            TriggerLiveData.AutoTriggerPolicy.ALWAYS,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
    ).apply { addTo(disposables()) }
    /**
     * Read-only view of the load-state results for the UI to observe.
     */
    val triggerData: LiveData<*> = triggerLiveData

    /**
     * Each trigger fetches server purchases again before launching. The activity is held weakly so
     * the view model does not keep it alive. If it has been collected, or explorer or its store
     * code is null, the stream emits an error instead of starting the billing flow.
     */
    private val billingTrigger = ActionTrigger<WeakReference<Activity>> { weakActivity: WeakReference<Activity> ->
        purchaseApiInterfaceImpl.fetchPurchases().toFlowable()
                .flatMap { purchases ->
                    weakActivity.get()?.let { activity ->
                        purchases.explorer?.storeCode?.let { storeCode ->
                            rxBillingClient.launchBillingFlow(activity, storeCode).startedFlowable()
                        } ?: Flowable.error(Throwable(" Trying to launch billing flow with null explorer store code, something bad here..."))
                    } ?: Flowable.error(Throwable(" Trying to launch billing flow with null activity, something bad here..."))
                }
    }.apply { addTo(disposables()) }

    /**
     * Copies each value billingTrigger emits; it is the only source added.
     */
    val purchaseState = MediatorLiveData<Any>().apply {
        addSource(billingTrigger) {
            value = it
        }
    }
    /**
     * BUFFER makes the conversion queue events under backpressure rather than drop them.
     */
    val connectionState = rxBillingClient.purchaseObservable.toLiveData(BackpressureStrategy.BUFFER)

    val postPurchaseWorkInfos = workManager.getWorkInfosByTagLiveData(PostPurchaseWorker::class.java.name).map { originalList ->
        originalList.filter {
            // Only finished states pass. ENQUEUED, RUNNING and BLOCKED work is filtered out, so a
            // job still in progress never appears.
            it.state == WorkInfo.State.SUCCEEDED || it.state == WorkInfo.State.FAILED || it.state == WorkInfo.State.CANCELLED
        }
    }

    fun launchBillingFlow(activity: Activity) {
        billingTrigger.triggerWith(WeakReference(activity))
    }
}
