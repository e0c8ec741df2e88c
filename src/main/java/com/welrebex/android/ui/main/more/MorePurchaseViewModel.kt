/*
 * Backs the purchase screen by combining the server's purchases, the store's product details and
 * the device's unacknowledged store purchases into one Purchases value. That value is exposed as
 * load-state LiveData, and refresh() asks for it again. A separate trigger launches the store
 * billing flow for a product id and reports its progress through billingStatus(). Other streams
 * relay the user record, store purchase updates and the finished post-purchase worker runs, so the
 * screen can react after a purchase has been handed off.
 */
package com.welrebex.android.ui.main.more

import androidx.lifecycle.map
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.toLiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.billingclient.api.Purchase as BillingPurchase
import com.welrebex.android.data.ResultAsyncState
import api.PurchaseRepository as PurchaseApi
import base.BaseViewModel
import com.android.billingclient.api.QueryProductDetailsParams
import app.monetization.BillingManager as RxBillingClient
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.model.Purchases
import com.welrebex.android.data.service.PostPurchaseWorker
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import app.loadstate.asStateFlowable
import app.loadstate.startedFlowable
import app.loadstate.toStateLiveData
import livedata.ActionTrigger
import livedata.DelayedTrigger
import livedata.MediatorStatus
import livedata.SearchSource as SearchObserver
import livedata.SearchObserver as StatusObserver
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MorePurchaseViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val rxBillingClient: RxBillingClient,
    userRepository: UserRepository,
    workManager: WorkManager,
    userCapabilityRepository: UserCapabilityRepository,
    purchaseApiInterfaceImpl: PurchaseApi
) : BaseViewModel() {

    private val savedStateHandle: SavedStateHandle = savedStateHandle
    private val refreshTrigger: DelayedTrigger
    private val capabilities: LiveData<ResultAsyncState<Purchases>>

    private val billingTrigger: ActionTrigger<Pair<WeakReference<Activity>, String>>
    private val billingStatus: LiveData<ResultAsyncState<Unit>>

    private val user: LiveData<*>
    private val purchases: LiveData<Pair<List<BillingPurchase>, Throwable?>>
    private val postPurchaseWork: LiveData<List<WorkInfo>>

    init {
        // The steps run in a fixed order. A failed capability refresh is swallowed so the server
        // purchase fetch still happens. Store details are then queried for the explorer code, if
        // present, followed by every map code, each as an "inapp" one-time product. The device's
        // store purchases are merged last, so a pending purchase outranks the server's active
        // flag.
        val clientToStores = {
            userCapabilityRepository.refreshFromRemote()
                    .ignoreElement()
                    .onErrorComplete()
                    .andThen(purchaseApiInterfaceImpl.fetchPurchases())
                    .flatMap { purchases ->
                        rxBillingClient.queryProductDetails(
                                QueryProductDetailsParams.newBuilder().setProductList(
                                        listOf(purchases.explorer?.storeCode)
                                                .filterNotNull()
                                                .toMutableList()
                                                .apply { addAll(purchases.maps?.map { purchase -> purchase.storeCode } ?: emptyList()) }
                                                .map { storeCode ->
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(storeCode)
                                                            .setProductType("inapp")
                                                            .build()
                                                }
                                ).build()
                        ).flatMap(PurchasesWithProducts(purchases))
                    }
                    .flatMap { pair ->
                        rxBillingClient.queryPurchases()
                                .map(PurchaseMerger(pair))
                    }
        }
        // The lambda is invoked once, so the same stream instance serves every reload started
        // through refreshTrigger.
        val mergedPurchases = clientToStores()

        // Wraps the merged stream as a load-state source; addTo registers it with disposables() so
        // it is released along with the view model's other subscriptions.
        refreshTrigger = DelayedTrigger(mergedPurchases.asStateFlowable(),
                true, 0, TimeUnit.MILLISECONDS, Schedulers.computation()).also { refreshTrigger -> refreshTrigger.addTo(disposables()) }
        // capabilities mirrors refreshTrigger's states through a MediatorStatus and exposes them
        // typed as Purchases.
        capabilities = MediatorStatus<Any>().apply { addSource(refreshTrigger, StatusObserver(SearchObserver(this))) }.toStateLiveData<Purchases>()
        // Each trigger carries the activity weakly plus the product id. If the activity has
        // already been collected, the flow emits an error instead of calling the billing client.
        billingTrigger = ActionTrigger(function = { input: Pair<WeakReference<Activity>, String> ->
            run {
                input.first.get()?.run {
                    rxBillingClient.launchBillingFlow(this, input.second).startedFlowable()
                }
                        ?: Flowable.error(Throwable(" Trying to launch billing flow with null activity, something bad here..."))
            }
        })
        // Same pattern as capabilities, but fed by billingTrigger so each launch's progress and
        // failure surface as Unit states.
        billingStatus = MediatorStatus<Any>().apply { addSource(billingTrigger, StatusObserver(SearchObserver(this))) }.toStateLiveData<Unit>()
        // LATEST keeps only the newest user value when the observer lags, and onErrorComplete ends
        // the stream quietly on failure.
        user = userRepository.dataObservable
                .toFlowable(BackpressureStrategy.LATEST)
                .onErrorComplete()
                .toLiveData()
        // BUFFER keeps every purchase update instead of dropping any; the cast only narrows the
        // LiveData's declared element type.
        purchases = rxBillingClient.purchaseObservable.toFlowable(BackpressureStrategy.BUFFER).toLiveData() as LiveData<Pair<List<BillingPurchase>, Throwable?>>
        // Work is matched by the PostPurchaseWorker class name used as its tag, so observers see
        // only finished runs of that worker.
        postPurchaseWork = workManager.getWorkInfosByTagLiveData(PostPurchaseWorker::class.java.name).map(FinishedWorkFilter()::apply)
    }

    /**
     * Holding the activity in a WeakReference keeps the pending trigger from retaining it.
     */
    fun launchBillingFlow(activity: Activity, purchaseId: String) {
        billingTrigger.triggerWith(WeakReference(activity) to purchaseId)
    }

    fun billingStatus(): LiveData<ResultAsyncState<Unit>> = billingStatus

    fun capabilities(): LiveData<ResultAsyncState<Purchases>> = capabilities

    fun postPurchaseWork(): LiveData<List<WorkInfo>> = postPurchaseWork

    fun purchases(): LiveData<Pair<List<BillingPurchase>, Throwable?>> = purchases

    fun user(): LiveData<*> = user

    /**
     * Asks refreshTrigger to run the merged purchase stream built in init again.
     */
    fun refresh() {
        refreshTrigger.trigger()
    }

    companion object
}
