/*
 * Turns Rx streams and suspend blocks into LoadState sequences and sends each state to callbacks.
 * Rx sources become a Flowable and pass through one transformer. It emits Loading first, then
 * Completed for each value, and ends with Failed if the source errors. dispatch and
 * dispatchFragment pick a callback by state, and the fragment variant also manages a loader
 * dialog.
 */
package app.loadstate

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.reactivestreams.Publisher
import kotlinx.coroutines.flow.FlowCollector
import androidx.fragment.app.Fragment
import app.loadstate.LoadState.Completed
import app.loadstate.LoadState.Failed
import app.loadstate.LoadState.Loading
import app.util.showFragmentError
import app.util.LoaderDialogUtils

private val toStateTransformer: FlowableTransformer<Any, LoadState>
  get() = FlowableTransformer<Any, LoadState> { it.mapToState }

/**
 * Loading is prepended before onErrorReturn, so an upstream error still comes after Loading and
 * becomes a final Failed; for a Single of 5 the output is Loading, Completed(5).
 */
private val Flowable<Any>.mapToState: Publisher<LoadState>
  get() = this.map(CompletedMapper)
      .startWithItem(Loading())
      .onErrorReturn(FailedMapper)

fun Flowable<Any>.composeWithState(): Flowable<LoadState> {
  return compose(toStateTransformer)
}

fun Observable<Any>.flowableWithState(
  strategy: BackpressureStrategy = BackpressureStrategy.LATEST
): Flowable<LoadState> {
  // With the LATEST default, a fast Observable may drop intermediate values when the downstream
  // lags.
  return toFlowable(strategy).composeWithState()
}

fun Single<Any>.singleWithState(): Flowable<LoadState> =
    toFlowable().composeWithState()

/** A request's value as the states a trigger holds: Loading, then Completed(value), or Failed. */
fun <T : Any> Single<T>.asStateFlowable(): Flowable<Any> = map<Any> { it }.singleWithState().map { it }

/**
 * A request as the states a trigger holds: Loading, then Completed(Unit) when it completes, or
 * Failed.
 */
fun Completable.startedFlowable(): Flowable<Any> =
    toSingleDefault<Any>(Unit).toFlowable().composeWithState().map { it }

fun LoadState.dispatch(
  started: () -> Unit = NoOpStartAction,
  failed: (Throwable) -> Unit = NoOpErrorHandler,
  complete: (Any?) -> Unit = NoOpValueHandler
) {
  when (this) {
    is Loading -> {
      started()
    }
    is Completed -> {
      complete(data)
    }
    is Failed -> {
      failed(error)
    }
  }
}

/**
 * Loading shows the loader dialog; Completed and Failed both dismiss it before their callback
 * runs.
 */
fun LoadState.dispatchFragment(
  fragment: Fragment,
  started: () -> Unit = NoOpCompleteAction,
  failed: (Throwable) -> Unit = { fragment.showFragmentError(it) },
  complete: (Any?) -> Unit = NoOpValueConsumer
) {
  when (this) {
    is Loading -> {
      LoaderDialogUtils.showLoaderDialogForFragment(fragment)
      started()
    }
    is Completed -> {
      LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
      complete(data)
    }
    is Failed -> {
      LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
      failed(error)
    }
  }
}

/**
 * Loading is emitted before block runs; any Throwable from block ends the sequence with Failed
 * instead of propagating.
 */
suspend fun FlowCollector<LoadState>.emitStates(block: suspend () -> Any?) {
  emit(Loading())

  try {
    emit(Completed(block()))
  } catch (e: Throwable) {
    emit(Failed(e))
  }
}
