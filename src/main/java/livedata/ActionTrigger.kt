package livedata

import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A trigger that runs [function] on the data it is triggered with and holds each state it emits
 * ([TriggerDataLiveData]); with [autoTrigger] it runs again with the last data when it first
 * becomes active.
 */
class ActionTrigger<T> @JvmOverloads constructor(
    autoTrigger: Boolean = false,
    initialValue: Any? = null,
    throttle: Long = 0L,
    throttleUnit: TimeUnit = TimeUnit.MILLISECONDS,
    throttleScheduler: Scheduler = Schedulers.computation(),
    function: (T) -> Flowable<out Any>,
) : TriggerDataLiveData(
    if (autoTrigger) AutoTriggerPolicy.ONCE else AutoTriggerPolicy.NEVER,
    initialValue,
    throttle,
    throttleUnit,
    throttleScheduler,
    @Suppress("UNCHECKED_CAST") { data -> function(data as T) as Flowable<Any> },
)
