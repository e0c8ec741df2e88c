package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import kotlin.time.Duration

/**
 * A value kept in memory and in a local store, fetched again from the backend when the stored copy
 * is older than maximumAge, was written by another version, or standardUpdateInterval (the
 * scaleRepositoryDuration debug setting) says to ignore the age.
 */
abstract class RxDataRepository<T : Any>(
    private val maximumAge: Duration,
    private val standardUpdateInterval: () -> Boolean,
) {
    private val subject = BehaviorSubject.createDefault(Optional.empty<T>())

    @Volatile
    var data: T? = null
        private set

    val optionalDataObservable: Observable<Optional<T>> = subject.hide()

    val dataObservable: Observable<T> = subject.filter { it.isPresent }.map { it.get() }

    /** The value in memory, else what refresh() gives. */
    val asyncData: Single<T>
        get() = Single.defer { data?.let { Single.just(it) } ?: refresh() }

    protected abstract fun getAge(): Duration

    protected abstract fun getLocalDataSingle(): Single<T>

    protected abstract fun getRemoteDataSingle(): Single<T>

    /** Stores the value, or deletes the stored one for null; a null Completable means it is done. */
    protected abstract fun setLocalDataSingle(data: T?): Completable?

    protected open fun getLocalVersion(): String = ""

    protected open fun getRemoteVersion(): String = ""

    protected open val missingLocalDataException: Exception
        get() = RxMissingLocalDataException(this)

    /** Called after the value in memory changed. */
    protected open fun refreshed() {}

    protected fun isValid() =
        !standardUpdateInterval() && getAge() < maximumAge && getLocalVersion() == getRemoteVersion()

    /** The value in memory or in the local store while it is up to date, else from the backend. */
    fun refresh(): Single<T> = Single.defer {
        val current = data
        when {
            !isValid() -> refreshFromRemote()
            current != null -> Single.just(current)
            else -> getLocalDataSingle().doOnSuccess { publish(it) }.onErrorResumeNext { refreshFromRemote() }
        }
    }

    fun refreshFromRemote(): Single<T> = Single.defer { getRemoteDataSingle() }.flatMap { refresh(it) }

    /** Stores the given value and hands it on. */
    fun refresh(value: T): Single<T> =
        Completable.defer { setLocalDataSingle(value) ?: Completable.complete() }
            .toSingleDefault(value)
            .doOnSuccess { publish(it) }

    fun clear(): Completable =
        Completable.defer { setLocalDataSingle(null) ?: Completable.complete() }
            .doOnComplete {
                data = null
                subject.onNext(Optional.empty())
                refreshed()
            }

    private fun publish(value: T) {
        data = value
        subject.onNext(Optional.of(value))
        refreshed()
    }
}
