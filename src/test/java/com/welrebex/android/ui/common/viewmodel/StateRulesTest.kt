/*
 * Checks the shared request-state helpers without the app's own start. TriggerLiveData wraps a
 * deferred source that counts its subscriptions in runs and emits only what the test pushes into
 * results. Each test activates it with observeForever and reads runs to see how many times the
 * request started under each AutoTriggerPolicy. The last test checks composeWithState,
 * startedFlowable and asAsyncState, which map a stream onto LoadState or AsyncState values.
 */
package com.welrebex.android.ui.common.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Observer
import app.loadstate.AsyncState
import app.loadstate.LoadState
import app.loadstate.asAsyncState
import app.loadstate.composeWithState
import app.loadstate.startedFlowable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The rules every screen's request runs through: the states a request turns into (Loading, then
 * Completed or Failed; Started, then Completed or Failed), when a TriggerLiveData starts it on its
 * own, and that a trigger while it is loading does not start it twice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the rules only: the app's own start is not needed
class StateRulesTest {

    /**
     * Incremented by Flowable.defer at every subscription, so it counts request starts. The fields
     * are shared by both triggers of a test.
     */
    private var runs = 0
    /**
     * Never completes by itself, so a request stays in progress until the test pushes a result.
     */
    private val results = PublishProcessor.create<Any>()

    /**
     * The trampoline scheduler runs the work on the calling thread, so runs changes as soon as a
     * trigger is taken.
     */
    private fun trigger(policy: TriggerLiveData.AutoTriggerPolicy) =
        TriggerLiveData(Flowable.defer { runs++; results }, policy, 0L, TimeUnit.MILLISECONDS, Schedulers.trampoline())

    /**
     * Delivers values posted to the main looper, so live.value is current before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aTriggerWhileLoadingIsDroppedAndOneAfterTheResultRunsAgain() {
        val live = trigger(TriggerLiveData.AutoTriggerPolicy.NEVER)
        val observer = Observer<Any> {}
        live.observeForever(observer)
        assertEquals("NEVER waits for a trigger", 0, runs)

        live.trigger()
        // Loading marks the request as in progress, so the next trigger must be dropped.
        results.onNext(LoadState.Loading())
        idle()
        live.trigger()
        assertEquals("the request in progress is not restarted", 1, runs)

        results.onNext(LoadState.Completed("done"))
        idle()
        assertTrue(live.value is LoadState.Completed)
        // With Completed delivered, a trigger starts the request again: runs goes from 1 to 2.
        live.trigger()
        assertEquals(2, runs)
        live.removeObserver(observer)
        live.dispose()
    }

    @Test
    fun onceRunsOnTheFirstActivationOnlyAndAlwaysOnEach() {
        val once = trigger(TriggerLiveData.AutoTriggerPolicy.ONCE)
        val observer = Observer<Any> {}
        once.observeForever(observer)
        // ONCE: observe, remove, observe again gives one start. ALWAYS below gives two for the
        // same steps.
        once.removeObserver(observer)
        once.observeForever(observer)
        assertEquals(1, runs)
        once.removeObserver(observer)

        // Reset because both triggers share the same counter.
        runs = 0
        val always = trigger(TriggerLiveData.AutoTriggerPolicy.ALWAYS)
        always.observeForever(observer)
        always.removeObserver(observer)
        always.observeForever(observer)
        assertEquals(2, runs)
        always.removeObserver(observer)
    }

    @Test
    fun requestsTurnIntoTheirStates() {
        val error = IllegalStateException("offline")

        // The emissions are Loading first, then one Completed per item: Loading, Completed(1),
        // Completed(2).
        val values = Flowable.just<Any>(1, 2).composeWithState().test().values()
        assertTrue(values[0] is LoadState.Loading)
        assertEquals(listOf(LoadState.Completed(1), LoadState.Completed(2)), values.drop(1))

        val failed = Flowable.error<Any>(error).composeWithState().test()
        // The error becomes a Failed value rather than a stream error.
        failed.assertNoErrors()
        assertSame(error, (failed.values().last() as LoadState.Failed).error)

        val done = Completable.complete().startedFlowable().test().values()
        assertTrue(done[0] is LoadState.Loading)
        assertEquals(LoadState.Completed(Unit), done[1])

        // The error becomes Failed(error) after Started, and the stream still completes normally.
        Completable.error(error).asAsyncState().test()
            .assertValues(AsyncState.Started, AsyncState.Failed(error)).assertComplete()
        Completable.complete().asAsyncState().test().assertValues(AsyncState.Started, AsyncState.Completed)
    }
}
