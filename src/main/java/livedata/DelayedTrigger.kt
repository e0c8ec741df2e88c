package livedata

import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A trigger that runs [flowable] again each time trigger() is called and holds each state it
 * emits ([TriggerLiveData]); with [autoTrigger] it also runs when it first becomes active.
 */
class DelayedTrigger @JvmOverloads constructor(
    flowable: Flowable<Any>,
    autoTrigger: Boolean = false,
    throttle: Long = 0L,
    throttleUnit: TimeUnit = TimeUnit.MILLISECONDS,
    throttleScheduler: Scheduler = Schedulers.computation(),
) : TriggerLiveData(
    flowable,
    if (autoTrigger) AutoTriggerPolicy.ONCE else AutoTriggerPolicy.NEVER,
    throttle,
    throttleUnit,
    throttleScheduler,
)
