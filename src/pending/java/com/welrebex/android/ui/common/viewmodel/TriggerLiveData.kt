package com.welrebex.android.ui.common.viewmodel

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import androidx.lifecycle.F_2
import app.loadstate.AsyncState
import app.loadstate.LoadState
import java.util.concurrent.TimeUnit
/**
 * Like TriggerDataLiveData, but each trigger re-runs the same flowable, signalled with Unit.
 */
open class TriggerLiveData(
    flowable: Flowable<Any>,
    autoTriggerOnActivatedPolicy: AutoTriggerPolicy,
    throttle: Long,
    throttleUnit: TimeUnit,
    throttleScheduler: Scheduler
) : F_2<Any>(), Disposable {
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
        subject = PublishSubject.m0()
        val subjectFlowable: Flowable<Unit> = if (throttle > 0) {
            subject.i0(throttle, throttleUnit, throttleScheduler, true)
        } else {
            subject
        }
        subscription = subjectFlowable
            .e0 { flowable.p { p(it) } }
            .W()
    }

    override fun f() {
        subject.a()
        subscription.f()
    }

    override fun j(): Boolean {
        return subscription.j()
    }

    override fun n() {
        super.n()
        when (policy) {
            AutoTriggerPolicy.NEVER -> return
            // ONCE becomes NEVER here, so only the first activation triggers.
            AutoTriggerPolicy.ONCE -> policy = AutoTriggerPolicy.NEVER
            else -> {
            }
        }
        trigger()
    }

    fun trigger() {
        // Calls made while the value is Started or Loading are dropped, so a load in progress is
        // not restarted.
        if (!(g() is AsyncState.Started || g() is LoadState.Loading)) {
            subject.b(Unit)
        }
    }
}
