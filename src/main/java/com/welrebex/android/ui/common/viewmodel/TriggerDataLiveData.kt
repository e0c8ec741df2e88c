package com.welrebex.android.ui.common.viewmodel

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import androidx.lifecycle.MediatorLiveData
import io.reactivex.rxjava3.core.BackpressureStrategy
import app.loadstate.AsyncState
import app.loadstate.LoadState
import java.util.concurrent.TimeUnit
/**
 * Same as [TriggerLiveData], but builds the Flowable with [flowableBuilder] from the data it is triggered with.
 */
open class TriggerDataLiveData(
    autoTriggerOnActivatedPolicy: AutoTriggerPolicy = AutoTriggerPolicy.NEVER,
    private val initialValue: Any? = null,
    // @formatter:off
    throttle: Long = 0L, throttleUnit: TimeUnit = TimeUnit.MILLISECONDS, throttleScheduler: Scheduler = Schedulers.computation(),
    // @formatter:on
    val flowableBuilder: (Any) -> Flowable<Any>
) : MediatorLiveData<Any>(), Disposable {
    enum class AutoTriggerPolicy {
        /**
         * Does nothing by default, can trigger later
         */
        NEVER,

        /**
         * Triggers only on the first activation
         */
        ONCE,

        /**
         * Triggers on every activation
         */
        ALWAYS,
    }

    private var policy = autoTriggerOnActivatedPolicy
    private val subject: PublishSubject<Any>
    private val subscription: Disposable
    var lastData: Any? = null
        private set

    init {
        subject = PublishSubject.create()
        // A throttle of 0 or less passes every trigger through unchanged.
        val subjectFlowable: Flowable<Any> = if (throttle > 0) {
            subject.toFlowable(BackpressureStrategy.LATEST).throttleLatest(throttle, throttleUnit, throttleScheduler, true)
        } else {
            subject.toFlowable(BackpressureStrategy.LATEST)
        }
        subscription = subjectFlowable
            .switchMap { flowableBuilder(it).doOnNext { postValue(it) } }
            .subscribe()
    }

    /**
     * Only the subscription is disposed. Unlike TriggerLiveData, the subject is not completed.
     */
    override fun dispose() {
        subscription.dispose()
    }

    override fun isDisposed(): Boolean {
        return subscription.isDisposed
    }

    override fun onActive() {
        super.onActive()
        // ONCE becomes NEVER after the first activation, so only that activation replays data.
        if (policy != AutoTriggerPolicy.NEVER) {
            if (policy == AutoTriggerPolicy.ONCE) {
                policy = AutoTriggerPolicy.NEVER
            }
            (lastData ?: initialValue)?.let { triggerWith(it) }
        }
    }

    fun triggerWith(data: Any) {
        // The same data is not emitted again while a load is in progress
        if (data != lastData || !(value is AsyncState.Started || value is LoadState.Loading)) {
            // lastData is recorded before emitting, so onActive() replays it.
            lastData = data
            subject.onNext(data)
        }
    }
}
