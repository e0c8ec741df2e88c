/*
 * A LiveData that runs a fixed Flowable each time it is triggered and posts every item the
 * Flowable emits. Each trigger() pushes a Unit into a subject, which may be throttled. switchMap
 * cancels a Flowable still running when a newer trigger arrives, then subscribes to it again.
 * onActive may call trigger() automatically according to the policy, and dispose ends the
 * pipeline.
 */
package com.welrebex.android.ui.common.viewmodel

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import androidx.lifecycle.MediatorLiveData
import io.reactivex.rxjava3.core.BackpressureStrategy
import app.loadstate.AsyncState
import app.loadstate.LoadState
import java.util.concurrent.TimeUnit
open class TriggerLiveData(
    flowable: Flowable<Any>,
    autoTriggerOnActivatedPolicy: AutoTriggerPolicy,
    throttle: Long,
    throttleUnit: TimeUnit,
    throttleScheduler: Scheduler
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
    private val subject: Subject<Unit>
    private val subscription: Disposable

    init {
        subject = PublishSubject.create()
        val subjectFlowable: Flowable<Unit> = if (throttle > 0) {
            // With emitLast true, the first trigger passes at once and the latest later one runs
            // at the window's end. For example, with 500 ms, triggers at 0, 100 and 300 ms run the
            // Flowable at 0 and 500 ms.
            subject.toFlowable(BackpressureStrategy.LATEST).throttleLatest(throttle, throttleUnit, throttleScheduler, true)
        } else {
            subject.toFlowable(BackpressureStrategy.LATEST)
        }
        subscription = subjectFlowable
            .switchMap { flowable.doOnNext { postValue(it) } }
            .subscribe()
    }

    override fun dispose() {
        // Once the subject is completed, later trigger() calls emit nothing.
        subject.onComplete()
        subscription.dispose()
    }

    override fun isDisposed(): Boolean {
        return subscription.isDisposed
    }

    override fun onActive() {
        super.onActive()
        when (policy) {
            AutoTriggerPolicy.NEVER -> return
            // ONCE turns itself into NEVER, so only the first activation triggers; ALWAYS triggers
            // on every activation.
            AutoTriggerPolicy.ONCE -> policy = AutoTriggerPolicy.NEVER
            else -> {
            }
        }
        trigger()
    }

    fun trigger() {
        // Skipped while the current value shows a load in progress, so repeated calls do not
        // restart a running load.
        if (!(value is AsyncState.Started || value is LoadState.Loading)) {
            subject.onNext(Unit)
        }
    }
}
