package base

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The view models' base: the subscriptions a view model adds to [disposables] (also named
 * compositeDisposable by its callers) end when it is cleared.
 */
abstract class BaseViewModel : ViewModel() {
    val disposables = CompositeDisposable()
    val compositeDisposable: CompositeDisposable get() = disposables

    fun disposables(): CompositeDisposable = disposables

    fun compositeDisposable(): CompositeDisposable = disposables

    /** The same disposables under the names some view models give them (scope, lifecycleOwner). */
    val scope: CompositeDisposable get() = disposables

    fun scope(): CompositeDisposable = disposables

    val lifecycleOwner: CompositeDisposable get() = disposables

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
