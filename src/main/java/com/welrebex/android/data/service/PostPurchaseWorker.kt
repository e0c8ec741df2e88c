/*
 * Reports a completed purchase to the server, consumes it with the billing client and then
 * refreshes the user's capabilities, all as one blocking chain on the worker thread. The plan,
 * token and order id come from the input data, and the token is echoed in the output data on both
 * success and failure so observers can match the result to the purchase.
 */
package com.welrebex.android.data.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.monetization.BillingManager
import api.PurchaseRepository
import com.welrebex.android.data.model.PostPurchase
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class PostPurchaseWorker @AssistedInject constructor(
    private val userCapabilitiesRepository: UserCapabilitiesRepository,
    private val purchaseApiInterfaceImpl: PurchaseRepository,
    private val rxBillingClient: BillingManager,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    companion object {
    }

    override fun doWork(): Result {
        // A missing key fails the work at once with no output data, because retrying with the same
        // input could not succeed.
        val plan = inputData.getString("plan") ?: return Result.failure()
        val token = inputData.getString("token") ?: return Result.failure()
        val orderId = inputData.getString("orderId") ?: return Result.failure()

        try {
            // Each step starts only after the previous one completed, so a purchase is consumed
            // only once the server accepted it; a failed capabilities refresh is turned into
            // completion and cannot fail the work.
            purchaseApiInterfaceImpl
                .postPurchases(
                    listOf(
                        PostPurchase(plan, token, orderId),
                    ),
                ).andThen(rxBillingClient.consumePurchase(token))
                .andThen(userCapabilitiesRepository.refreshFromRemote().ignoreElement().onErrorComplete())
                .blockingAwait()
        } catch (e: Exception) {
            return Result.failure(workDataOf("token" to token))
        }

        return Result.success(workDataOf("token" to token))
    }
}
