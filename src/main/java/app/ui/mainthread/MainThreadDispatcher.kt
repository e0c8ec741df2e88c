package app.ui.mainthread

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * 主线程调度器的基类。
 */
@OptIn(InternalCoroutinesApi::class)
sealed class MainThreadDispatcher : CoroutineDispatcher(), Delay
