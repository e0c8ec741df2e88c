/*
 * Wraps the Play Billing client in RxJava types so callers can query products and purchases,
 * launch a purchase and consume a token. The client is built in onCreate and closed in onDestroy,
 * so this object must be registered as a lifecycle observer and reach onCreate before any other
 * method runs. Purchases arrive in two ways: pulled through queryPurchases and pushed through
 * onPurchasesUpdated. Both routes give each bought, unacknowledged purchase its own WorkManager
 * job and publish the purchases on purchaseObservable.
 */
package app.monetization

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.welrebex.android.data.manager.BillingException
import com.welrebex.android.data.service.PostPurchaseWorker
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton
import dagger.hilt.android.qualifiers.ApplicationContext

@Singleton
class BillingManager @Inject constructor(
    private val workManager: WorkManager,
    private val firebaseAnalytics: FirebaseAnalytics,
    @ApplicationContext private val context: Context,
) : DefaultLifecycleObserver, PurchasesUpdatedListener {
    /**
     * Hot stream with no replay, so subscribers see only updates emitted after they subscribe. The
     * second element is null on success and holds the billing error otherwise.
     */
    private val purchaseSubject: PublishSubject<Pair<List<Purchase>, BillingException?>> =
        PublishSubject.create()
    val purchaseObservable: Observable<Pair<List<Purchase>, BillingException?>> = purchaseSubject
    /**
     * Assigned only in onCreate, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Completes at once when the client is already ready. Otherwise it starts a connection and
     * completes, or fails with a BillingException that carries the setup response code. The work
     * runs on each subscription, so every subscriber may start its own connection attempt.
     */
    private fun ensureConnected(): Completable = Completable.create { emitter ->
        if (billingClient.isReady) {
            emitter.onComplete()
        } else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(
                            BillingException(
                                billingResult.responseCode,
                                billingResult.debugMessage
                            )
                        )
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * andThen subscribes to the query Single only after ensureConnected completes, so the product
     * query never runs on an unconnected client. A non-OK response becomes a BillingException with
     * the same code and debug message.
     */
    fun queryProductDetails(params: QueryProductDetailsParams): Single<List<ProductDetails>> {
        return ensureConnected().andThen(Single.create { emitter ->
            billingClient.queryProductDetailsAsync(params) { queryResult, details ->
                Timber.d("queryProductDetails: %s", queryResult.debugMessage)
                if (queryResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    emitter.onSuccess(details.toList())
                } else {
                    emitter.onError(
                        BillingException(
                            queryResult.responseCode,
                            queryResult.debugMessage
                        )
                    )
                }
            }
        })
    }

    /**
     * Only one-time (INAPP) purchases are requested here.
     */
    fun queryPurchases(): Single<List<Purchase>> {
        return ensureConnected().andThen(Single.create { emitter ->
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(ProductType.INAPP)
                    .build()
            ) { queryResult, purchases ->
                Timber.d("queryPurchases: %s", queryResult.debugMessage)
                if (queryResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // An empty result still succeeds, but it skips both the work enqueue and the
                    // subject emission, so observers hear nothing when nothing is owned.
                    if (purchases.isNotEmpty()) {
                        enqueuePostPurchaseWork(purchases)
                        purchaseSubject.onNext(purchases to null)
                    }
                    emitter.onSuccess(purchases)
                } else {
                    emitter.onError(
                        BillingException(
                            queryResult.responseCode,
                            queryResult.debugMessage
                        )
                    )
                }
            }
        })
    }

    /**
     * Runs queryPurchases only for its side effects. The list is discarded, and any error,
     * including a failed connection, is turned into normal completion.
     */
    fun queryPurchasesSilently(): Completable {
        return queryPurchases().ignoreElement().onErrorComplete()
    }

    /**
     * Unlike the query methods, this does not go through ensureConnected, so it relies on the
     * client already being connected.
     */
    fun consumePurchase(token: String): Completable = Completable.create { emitter ->
        billingClient.consumeAsync(
            ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build()
        ) { result: BillingResult, _: String ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                emitter.onComplete()
            } else {
                emitter.onError(
                    BillingException(
                        result.responseCode,
                        result.debugMessage
                    )
                )
            }
        }
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged get a job; pending and
     * acknowledged ones are skipped. The input data holds the first product id under "plan", along
     * with the token and the order id.
     */
    private fun enqueuePostPurchaseWork(purchases: List<Purchase>) {
        purchases
            .filter { purchase -> purchase.purchaseState == PurchaseState.PURCHASED && !purchase.isAcknowledged }
            .forEach { purchase ->
                val data = workDataOf(
                    "plan" to purchase.products.first(),
                    "token" to purchase.purchaseToken,
                    "orderId" to purchase.orderId,
                )

                // The purchase token is the unique work name, and KEEP leaves an existing queued
                // or running job with that name in place. Repeated queries or callbacks for the
                // same purchase therefore do not stack duplicate jobs.
                workManager.enqueueUniqueWork(
                    /* uniqueWorkName = */ purchase.purchaseToken,
                    /* existingWorkPolicy = */ ExistingWorkPolicy.KEEP,
                    /* work = */
                    OneTimeWorkRequestBuilder<PostPurchaseWorker>()
                        .setInputData(data)
                        .addTag(PostPurchaseWorker::class.java.name)
                        .build()
                )
            }
    }

    /**
     * Looks up the product and then the owned purchases, and opens the purchase screen unless an
     * unacknowledged purchase of that product already exists. The returned Completable is cold, so
     * nothing runs until it is subscribed.
     */
    fun launchBillingFlow(activity: Activity, productId: String): Completable {
        // Built here but subscribed only inside the flatMap, so it runs after the product details
        // arrive. It also enqueues post-purchase work and emits on purchaseObservable as a side
        // effect.
        val queryPurchases = queryPurchases()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(ProductType.INAPP)
                        .build()
                )
            )
            .build()
        val queryProductDetails = queryProductDetails(params)
        // When no details come back for the id, the flow completes without launching anything.
        return ensureConnected().andThen(queryProductDetails).flatMapCompletable { productDetails ->
            queryPurchases.flatMapCompletable { purchases ->
                productDetails.firstOrNull()?.let { details ->
                    val purchased = purchases.firstOrNull { purchase: Purchase ->
                        purchase.products[0] == details.productId && !purchase.isAcknowledged
                    }
                    // An owned, not yet acknowledged purchase of this product ends the flow
                    // successfully, without showing the purchase screen.
                    if (purchased != null) {
                        return@flatMapCompletable Completable.complete()
                    }
                    // fromAction defers the launch until subscription and turns a thrown
                    // BillingException into the Completable's error.
                    return@flatMapCompletable Completable.fromAction {
                        val result = billingClient.launchBillingFlow(
                            activity,
                            BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(details)
                                            .setOfferToken(
                                                details.subscriptionOfferDetails?.getOrNull(
                                                    0
                                                )?.offerToken.orEmpty()
                                            )
                                            .build()
                                    )
                                ).build()
                        )
                        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                            throw BillingException(result.responseCode, result.debugMessage)
                        }
                    }
                } ?: Completable.complete()
            }
        }.doOnSubscribe {
            // The checkout event is logged on every subscription, before the queries run and
            // whether or not the purchase screen is later shown.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT) {}
        }
    }

    /**
     * The billing client calls this after a purchase flow or any other purchase change. A null
     * list becomes empty. On OK the filtered purchases get jobs. On any other code no work is
     * enqueued, but observers still get the filtered list with the error; for example, a null list
     * with a non-OK code arrives as an empty list plus a BillingException.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val filtered = purchases?.filter { purchase: Purchase ->
            purchase.purchaseState == PurchaseState.PURCHASED && !purchase.isAcknowledged
        }.orEmpty()
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            enqueuePostPurchaseWork(filtered)
            purchaseSubject.onNext(filtered to null)
        } else {
            purchaseSubject.onNext(
                filtered to BillingException(
                    billingResult.responseCode,
                    billingResult.debugMessage
                )
            )
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Sets this object as the purchase listener. enablePendingPurchases lets pending purchases
        // be reported, and the filters above skip them until they become PURCHASED.
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        billingClient.endConnection()
    }

}
