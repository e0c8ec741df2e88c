/*
 * Turns Rx sources and suspend blocks into AsyncState sequences and routes each state to
 * callbacks, optionally with a loader dialog. Single and Completable become Flowables and pass
 * through mapToEvents, so a subscriber sees Started, then Completed per item or one Failed, after
 * which the stream completes instead of erroring. Each doOnState call handles one state; in the
 * activity and fragment overloads Started shows the loader, and Completed or Failed dismisses it
 * before the matching callback runs.
 */
@file:JvmName("AsyncStateKt")

package app.loadstate

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.core.Single
import org.reactivestreams.Publisher
import kotlinx.coroutines.flow.FlowCollector
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.util.showActivityError
import app.util.showFragmentError
import app.util.LoaderDialogUtils

// Emits Started first, then Completed for every item, and Failed in place of an error.
private fun <T : Any> mapToEvents(upstream: Flowable<T>): Publisher<AsyncState> =
    upstream.map { AsyncState.Completed as AsyncState }
        .startWithItem(AsyncState.Started)
        .onErrorReturn { AsyncState.Failed(it) }

/**
 * Wraps mapToEvents in a transformer so Flowable.asAsyncState can apply it with compose.
 */
private fun <T : Any> liftStateOperator(): FlowableTransformer<T, AsyncState> =
    FlowableTransformer { upstream -> mapToEvents(upstream) }

fun <T : Any> Single<T>.asAsyncState(): Flowable<AsyncState> = toFlowable().asAsyncState()

/**
 * An empty Flowable yields only Started; a Flowable of three items yields Started then three
 * Completed.
 */
fun <T : Any> Flowable<T>.asAsyncState(): Flowable<AsyncState> = compose(liftStateOperator())

/**
 * Example: a Completable that completes yields Started then Completed; one that errors yields
 * Started then Failed, since toSingleDefault passes the error through.
 */
fun Completable.asAsyncState(): Flowable<AsyncState> =
    toSingleDefault<AsyncState>(AsyncState.Completed).toFlowable().asAsyncState()

fun AsyncState.doOnState(
    started: () -> Unit = {},
    failed: (Throwable) -> Unit = {},
    complete: () -> Unit = {},
) {
    when (this) {
        is AsyncState.Started -> started()
        is AsyncState.Completed -> complete()
        is AsyncState.Failed -> failed(throwable)
    }
}

/**
 * A custom failed replaces the showActivityError default, yet the loader is still dismissed first
 * because dismissal sits outside the callback.
 */
fun AsyncState.doOnState(
    activity: AppCompatActivity,
    errorRes: Int,
    started: () -> Unit = {},
    failed: (Throwable) -> Unit = {
        activity.showActivityError(errorRes, it)
    },
    complete: () -> Unit = {},
) {
    when (this) {
        is AsyncState.Started -> {
            LoaderDialogUtils.showLoaderDialog(activity)
            started()
        }

        is AsyncState.Completed -> {
            LoaderDialogUtils.dismissLoaderDialog(activity)
            complete()
        }

        is AsyncState.Failed -> {
            LoaderDialogUtils.dismissLoaderDialog(activity)
            failed(throwable)
        }
    }
}

@JvmOverloads
fun AsyncState.doOnState(
    fragment: Fragment,
    started: () -> Unit = {},
    failed: (Throwable) -> Unit = {
        fragment.showFragmentError(it)
    },
    complete: () -> Unit = {},
) {
    when (this) {
        is AsyncState.Started -> {
            LoaderDialogUtils.showLoaderDialogForFragment(fragment)
            started()
        }

        is AsyncState.Completed -> {
            LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
            complete()
        }

        is AsyncState.Failed -> {
            LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
            failed(throwable)
        }
    }
}

/** doOnState with the loader for a screen that names its failure handler onError. */
fun AsyncState.onStateFragment(
    fragment: Fragment,
    onError: (Throwable) -> Unit = { fragment.showFragmentError(it) },
    complete: () -> Unit = {},
) = doOnState(fragment, failed = onError, complete = complete)

/**
 * Started is emitted before block runs; any Throwable from block is emitted as Failed rather than
 * rethrown, so the collector's flow continues normally.
 */
suspend fun FlowCollector<AsyncState>.mapToStates(block: suspend () -> Unit) {
    emit(AsyncState.Started)
    try {
        block.invoke()
        emit(AsyncState.Completed)
    } catch (e: Throwable) {
        emit(AsyncState.Failed(e))
    }
}
