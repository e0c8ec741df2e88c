package app.loadstate

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.util.LoaderDialogUtils
import app.util.showFragmentError
import com.welrebex.android.data.ResultAsyncState
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

/**
 * A trigger's LoadStates as typed states; the view model names T, the value each Completed
 * carries.
 */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<Any>.toStateLiveData(): LiveData<ResultAsyncState<T>> = map { value ->
    when (val state = value as LoadState) {
        is LoadState.Loading -> ResultAsyncState.Loading()
        is LoadState.Completed -> ResultAsyncState.Completed(state.data as T)
        is LoadState.Failed -> ResultAsyncState.Failed(state.error)
    }
}

/** A trigger's states where the screen uses no value. */
fun LiveData<Any>.state(): LiveData<ResultAsyncState<Any?>> = toStateLiveData()

/** Each value of the Observable as the LoadStates a trigger runs: Loading, Completed(value)..., or Failed. */
fun <T : Any> Observable<T>.toStateFlowable(): Flowable<Any> =
    toFlowable(BackpressureStrategy.LATEST).map<Any> { it }.composeWithState().map { it }

fun <T> ResultAsyncState<T>.dispatch(
    onLoading: () -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onSuccess: (T) -> Unit = {},
) {
    when (this) {
        is ResultAsyncState.Loading -> onLoading()
        is ResultAsyncState.Completed -> onSuccess(data)
        is ResultAsyncState.Failed -> onError(error)
    }
}

/** The outcome alone, without a loader: the screen says what a failure does. */
fun <T> ResultAsyncState<T>.dispatchWithDefaults(
    onFailure: (Throwable) -> Unit = {},
    onSuccess: (T) -> Unit = {},
) = dispatch(onError = onFailure, onSuccess = onSuccess)

/**
 * The fragment's loader while the request runs; a failure goes to the error screen (which records
 * it) unless the screen handles it.
 */
fun <T> ResultAsyncState<T>.dispatchFragmentWithLogging(
    fragment: Fragment,
    onFailure: (Throwable) -> Unit = { fragment.showFragmentError(it) },
    onSuccess: (T) -> Unit = {},
) = dispatch(
    onLoading = { LoaderDialogUtils.showLoaderDialogForFragment(fragment) },
    onError = {
        LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
        onFailure(it)
    },
    onSuccess = {
        LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
        onSuccess(it)
    },
)

/** A capabilities check: onOutdated runs when it finds the user's plan changed. */
fun ResultAsyncState<Boolean>.onStateFragment(fragment: Fragment, onOutdated: () -> Unit) =
    dispatchFragmentWithLogging(fragment, onSuccess = { outdated -> if (outdated) onOutdated() })

/** dispatchFragmentWithLogging with the error screen for failures and the value last. */
fun <T> ResultAsyncState<T>.onStateFragment(fragment: Fragment, complete: (T) -> Unit = {}) =
    dispatchFragmentWithLogging(fragment, onSuccess = complete)
