/*
 * Wraps a downstream Observer so that signals arriving from several threads reach it one at a
 * time. The first caller to take the emission flag delivers directly. Calls arriving during that
 * delivery are stored as NotificationLite entries in a lazily created queue, which the emitting
 * thread replays after its onNext. The terminated flag stops further signals once a terminal event
 * is accepted. onSubscribe must run before onNext, dispose or isDisposed, since those dereference
 * upstream.
 */
package app.rx3;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class SerializedObserver implements Observer, Disposable {

    /**
     * When true, an error arriving during an emission is appended after the queued items; when
     * false it overwrites the first queued entry, so it is delivered first and nothing else queued
     * is replayed after it.
     */
    final boolean delayError;
    final Observer downstream;
    // true while a signal is being delivered downstream; others are queued meanwhile
    boolean done;
    /**
     * Created with segments of 4 entries only when a signal must wait; drainQueue sets it back to
     * null each time it takes it.
     */
    AppendOnlyLinkedArrayList queue;
    /**
     * Volatile so the unsynchronized early checks at the top of each signal method see a
     * termination set on another thread.
     */
    volatile boolean terminated;
    /**
     * Set once in onSubscribe; dereferenced without a null check on onNext's null path and in
     * dispose and isDisposed.
     */
    Disposable upstream;

    /**
     * Defaults delayError to false, so an error overtakes queued signals.
     */
    public SerializedObserver(Observer downstream) {
        this(downstream, false);
    }

    @Override
    public void onComplete() {
        if (this.terminated) {
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            // No emission in progress: mark terminated and take the flag, then deliver outside the
            // lock; the flag is never released afterwards.
            if (!this.done) {
                this.terminated = true;
                this.done = true;
            } else {
                // Another thread is emitting: queue the completion so the emitter delivers it in
                // drainQueue, where replay stops at it.
                AppendOnlyLinkedArrayList buffer = this.queue;
                if (buffer == null) {
                    buffer = new AppendOnlyLinkedArrayList(4);
                    this.queue = buffer;
                }
                buffer.add(NotificationLite.complete());
                return;
            }
        }
        // Delivered outside the monitor, so other threads wait only for the flag checks and not
        // for downstream work.
        this.downstream.onComplete();
    }

    @Override
    public void onNext(Object value) {
        if (this.terminated) {
            return;
        }
        // A null item breaks the Observer contract: upstream is disposed and a
        // NullPointerException goes through onError, which then delivers, queues or hands it to
        // RxJavaPlugins depending on state.
        if (value == null) {
            this.upstream.dispose();
            onError(ExceptionHelper.createNullPointerException("onNext called with a null value."));
        } else {
            synchronized (this) {
                if (this.terminated) {
                    return;
                }
                // Taking the flag makes this thread the emitter; it must deliver the value and
                // then drain whatever other threads queued meanwhile.
                if (!this.done) {
                    this.done = true;
                } else {
                    AppendOnlyLinkedArrayList buffer = this.queue;
                    if (buffer == null) {
                        buffer = new AppendOnlyLinkedArrayList(4);
                        this.queue = buffer;
                    }
                    buffer.add(NotificationLite.next(value));
                    return;
                }
            }
            this.downstream.onNext(value);
            // Example: thread A delivers item 1 while thread B calls onNext(2); B queues 2 and
            // returns, and A's drain then delivers 2 before releasing the flag.
            drainQueue();
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Stored and passed downstream only when DisposableHelper.validate accepts it, so downstream disposal goes
        // through dispose().
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
        }
    }

    // Replays queued signals downstream until the queue stays empty.
    void drainQueue() {
        // Loops because new entries can be queued while a batch is replayed outside the lock;
        // accept returns true after a terminal notification, ending the loop with the flag still
        // held.
        AppendOnlyLinkedArrayList buffer;
        do {
            synchronized (this) {
                buffer = this.queue;
                if (buffer == null) {
                    // Releasing the flag only under the lock and with no queue ensures no queued
                    // signal is left unreplayed.
                    this.done = false;
                    return;
                }
                this.queue = null;
            }
        } while (!buffer.accept(this.downstream));
    }

    @Override
    public void dispose() {
        // Marks terminated before disposing upstream, so signals still in flight are ignored and
        // later errors go to RxJavaPlugins.
        this.terminated = true;
        this.upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        // Reflects only the upstream's state, not the terminated flag, so it can be false after a
        // terminal signal.
        return this.upstream.isDisposed();
    }

    @Override
    public void onError(Throwable error) {
        boolean alreadyTerminated;
        if (this.terminated) {
            // Errors after termination never reach downstream; they go to RxJavaPlugins.onError instead.
            RxJavaPlugins.onError(error);
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                alreadyTerminated = true;
            } else if (this.done) {
                this.terminated = true;
                AppendOnlyLinkedArrayList buffer = this.queue;
                if (buffer == null) {
                    buffer = new AppendOnlyLinkedArrayList(4);
                    this.queue = buffer;
                }
                Object notification = NotificationLite.error(error);
                if (this.delayError) {
                    buffer.add(notification);
                } else {
                    buffer.setFirst(notification);
                }
                return;
            } else {
                this.terminated = true;
                this.done = true;
                alreadyTerminated = false;
            }
        }
        // True when another thread terminated between the volatile check and acquiring the lock.
        if (alreadyTerminated) {
            RxJavaPlugins.onError(error);
        } else {
            this.downstream.onError(error);
        }
    }

    /**
     * The main constructor; delayError decides whether a concurrent error waits behind queued
     * signals.
     */
    public SerializedObserver(Observer downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }
}
