/*
 * Exposes the purchase fetch as load-state LiveData. purchasesTrigger wraps the repository's fetch
 * and can run it again, purchasesState is derived from its output, and refreshPurchases asks the
 * trigger for another run.
 */
package app.more

import api.PurchaseRepository
import com.welrebex.android.data.model.Purchases
import base.BaseViewModel
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import app.loadstate.toStateLiveData
import app.loadstate.toStateFlowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The user's subscriptions (the offers matched with the user's plans), fetched when the screen
 * first shows and again on refreshPurchases().
 */
@HiltViewModel
class MoreSubscriptionViewModel @Inject constructor(
    purchaseRepository: PurchaseRepository,
) : BaseViewModel() {

    /**
     * Wraps the fetch, turned into an Observable and then a state Flowable, and runs it on the
     * computation scheduler with no delay. addTo puts the trigger in disposables, so disposing
     * them disposes it too.
     */
    private val purchasesTrigger =
        TriggerLiveData(
            purchaseRepository.fetchPurchases().toObservable().toStateFlowable(),
            TriggerLiveData.AutoTriggerPolicy.ONCE,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).apply { addTo(disposables) }

    /**
     * Built once from the trigger, so every caller of purchasesState() gets the same LiveData
     * instance.
     */
    private val purchasesState = purchasesTrigger.toStateLiveData<Purchases>()

    fun purchasesState() = purchasesState

    /**
     * Runs the fetch again through the same trigger; the result reaches observers through
     * purchasesState.
     */
    fun refreshPurchases() = purchasesTrigger.trigger()
}
