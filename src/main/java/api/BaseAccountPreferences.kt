/*
 * Base for preference stores whose writes go to a remote repository. Subclasses add write
 * subscriptions to disposables and wrap each request in SyncEventTransformer, which pushes
 * LoadState changes into a PublishSubject exposed as events. Disposing the store disposes every
 * held subscription.
 */
package api

import androidx.preference.PreferenceDataStore
import app.loadstate.LoadState
import app.notifications.PreferencesHelper
import com.welrebex.android.data.remote.UserRemoteDataStoreException
import com.welrebex.android.data.repository.RxDataRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class BaseAccountPreferences(
    val dataRepository: RxDataRepository<*>,
    private val sharedPreferencesHelper: PreferencesHelper,
) : PreferenceDataStore(), Disposable {

    protected val disposables = CompositeDisposable()

    /**
     * A PublishSubject replays nothing, so an observer sees only the states emitted after it
     * subscribes.
     */
    private val subject = PublishSubject.create<LoadState>()
    val events: Observable<LoadState> = subject

    /**
     * After this, RxJava's CompositeDisposable disposes any subscription added later at once.
     */
    override fun dispose() {
        disposables.dispose()
    }

    override fun isDisposed(): Boolean = disposables.isDisposed

    /**
     * Declared inner so it can reach subject; it only reports states and passes the value or error
     * on unchanged.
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
