package com.welrebex.android.ui.common.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Observer
import app.loadstate.LoadState
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The rules every screen's request runs through (TriggerLiveData): when a request starts on its
 * own, and that a trigger while the request is loading does not start it twice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the rules only: the app's own start is not needed
class TriggerRulesTest {

    private var runs = 0
    private val results = PublishProcessor.create<Any>()

    private fun trigger(policy: TriggerLiveData.AutoTriggerPolicy) =
        TriggerLiveData(Flowable.defer { runs++; results }, policy, 0L, TimeUnit.MILLISECONDS, Schedulers.trampoline())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aTriggerWhileLoadingIsDroppedAndOneAfterTheResultRunsAgain() {
        val live = trigger(TriggerLiveData.AutoTriggerPolicy.NEVER)
        val observer = Observer<Any> {}
        live.observeForever(observer)
        assertEquals("NEVER waits for a trigger", 0, runs)

        live.trigger()
        results.onNext(LoadState.Loading())
        idle()
        live.trigger()
        assertEquals("the request in progress is not restarted", 1, runs)

        results.onNext(LoadState.Completed("done"))
        idle()
        assertTrue(live.value is LoadState.Completed)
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
        once.removeObserver(observer)
        once.observeForever(observer)
        assertEquals(1, runs)
        once.removeObserver(observer)

        runs = 0
        val always = trigger(TriggerLiveData.AutoTriggerPolicy.ALWAYS)
        always.observeForever(observer)
        always.removeObserver(observer)
        always.observeForever(observer)
        assertEquals(2, runs)
        always.removeObserver(observer)
    }
}
