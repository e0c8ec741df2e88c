package com.welrebex.android.ui.main.more

import androidx.lifecycle.map
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.toLiveData
import androidx.work.WorkManager
import api.PurchaseApi
import base.BaseViewModel
import com.android.billingclient.api.QueryProductDetailsParams
import com.welrebex.android.data.manager.RxBillingClient
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.service.PostPurchaseWorker
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import rx.toFlowableResult
import rx.toResultSource
import livedata.ActionTrigger
import livedata.DelayedTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import trigger.StatusObserver
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Exposes store prices, billing flow status, the user, purchase updates and finished post-purchase
 * work as LiveData.
 */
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
    private val refreshTrigger: DelayedTrigger<*>
    private val capabilities: LiveData<*>

    private val billingTrigger: ActionTrigger
    private val billingStatus: LiveData<*>

    private val user: LiveData<*>
    private val purchases: LiveData<*>
    private val postPurchaseWork: LiveData<*>

    init {
        // Fetched purchases lead to a product details query for the explorer and map store codes,
        // then get merged with the purchases the billing client reports.
        val clientToStores = {
            userCapabilityRepository.refreshFromRemote()
                    .v()
                    .v()
                    .e(purchaseApiInterfaceImpl.fetchPurchases())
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
                        rxBillingClient.queryPurchasesAfterConnect()
                                .map(PurchaseMerger(pair))
                    }
        }
        val mergedPurchases = clientToStores()

        // Starts with no delay on the computation scheduler and is disposed together with
        // binder(); refresh() runs the whole chain again.
        refreshTrigger = DelayedTrigger(toResultSource(mergedPurchases),
                true, 0, TimeUnit.MILLISECONDS, Schedulers.computation()).also { refreshTrigger -> refreshTrigger.addTo(binder()) }
        capabilities = MediatorStatus<Any>().apply { addTrigger(refreshTrigger, StatusObserver(SearchObserver(this))) }
        billingTrigger = ActionTrigger({ input ->
            run {
                (input.first as WeakReference<Activity>).get()?.run {
                    toFlowableResult(rxBillingClient.startBillingFlow(this, input.second))
                }
                        ?: Flowable.error(Throwable(" Trying to launch billing flow with null activity, something bad here..."))
            }
        })
        billingStatus = MediatorStatus<Any>().apply { addTrigger(billingTrigger, StatusObserver(SearchObserver(this))) }
        // LATEST keeps only the newest user, and an error ends the stream quietly instead of
        // reaching observers.
        user = userRepository.dataObservable
                .toFlowable(BackpressureStrategy.LATEST)
                .onErrorComplete()
                .toLiveData()
        // BUFFER keeps every purchase update, so none is dropped under backpressure.
        purchases = rxBillingClient.purchaseUpdates.toFlowable(BackpressureStrategy.BUFFER).toLiveData()
        // Observers only see post-purchase work that has finished.
        postPurchaseWork = workManager.l(PostPurchaseWorker::class.java.name).map(FinishedWorkFilter()::apply)
    }

    /**
     * Each call submits one request to the trigger; billingStatus() reports its outcome.
     */
    fun launchBillingFlow(activity: Activity, purchaseId: String) {
        billingTrigger.submit(WeakReference(activity) to purchaseId)
    }

    fun billingStatus(): LiveData<*> = billingStatus

    fun capabilities(): LiveData<*> = capabilities

    fun postPurchaseWork(): LiveData<*> = postPurchaseWork

    fun purchases(): LiveData<*> = purchases

    fun user(): LiveData<*> = user

    fun refresh() {
        refreshTrigger.restart()
    }

    companion object
}
