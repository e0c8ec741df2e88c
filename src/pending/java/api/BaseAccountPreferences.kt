package api

import androidx.preference.PreferenceDataStore
import app.loadstate.LoadState
import app.notifications.PreferencesHelper
import com.welrebex.android.data.remote.UserRemoteDataStoreException
import com.welrebex.android.data.repository.RxDataRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Exposes the outcome of every remote write as events. Disposing cancels writes still in flight.
 */
abstract class BaseAccountPreferences(
    val dataRepository: RxDataRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
) : PreferenceDataStore(), Disposable {

    protected val disposables = CompositeDisposable()

    /**
     * Without replay, observers only see states emitted after they subscribe.
     */
    private val subject = PublishSubject.create<LoadState<Pair<String, Any?>>>()
    val events: Observable<LoadState<Pair<String, Any?>>> = subject

    override fun dispose() {
        disposables.dispose()
    }

    override fun isDisposed(): Boolean = disposables.isDisposed

    /**
     * Reports Loading on subscribe, then Completed or Failed. Failed wraps the error together with
     * the key/value pair that failed.
     */
    protected inner class SyncEventTransformer(
        private val keyValue: Pair<String, Any?>,
    ) : SingleTransformer<Pair<String, Any?>, Pair<String, Any?>> {
        override fun apply(upstream: Single<Pair<String, Any?>>): SingleSource<Pair<String, Any?>> = upstream
            .doOnSubscribe { subject.onNext(LoadState.Loading()) }
            .doOnSuccess { subject.onNext(LoadState.Completed(it)) }
            .doOnError { subject.onNext(LoadState.Failed(UserRemoteDataStoreException(keyValue, it))) }
    }

}
