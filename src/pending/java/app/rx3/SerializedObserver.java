package app.rx3;

import R6.v_2;

import S6.d_2;

import l7.h_2;
import l7.j_2;

public final class SerializedObserver implements v_2, d_2 {

    final boolean delayError;
    final v_2 downstream;
    // true while a signal is being delivered downstream; others are queued meanwhile
    boolean done;
    l7.a_2 queue;
    /**
     * Volatile so the unlocked fast-path checks see termination set by another thread.
     */
    volatile boolean terminated;
    d_2 upstream;

    public SerializedObserver(v_2 downstream) {
        this(downstream, false);
    }

    @Override
    public void a() {
        // This check runs without the lock and is repeated inside it, because another thread may
        // terminate in between.
        if (this.terminated) {
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            if (!this.done) {
                this.terminated = true;
                this.done = true;
            } else {
                // While another signal is being delivered, this one is queued for that thread's
                // drain instead of going downstream directly.
                l7.a_2 buffer = this.queue;
                if (buffer == null) {
                    buffer = new l7.a_2(4);
                    this.queue = buffer;
                }
                buffer.c(j_2.j());
                return;
            }
        }
        this.downstream.a();
    }

    @Override
    public void b(Object value) {
        if (this.terminated) {
            return;
        }
        // A null value disposes upstream and is reported as an error through onError.
        if (value == null) {
            this.upstream.f();
            onError(h_2.b("onNext called with a null value."));
        } else {
            synchronized (this) {
                if (this.terminated) {
                    return;
                }
                if (!this.done) {
                    this.done = true;
                } else {
                    l7.a_2 buffer = this.queue;
                    if (buffer == null) {
                        buffer = new l7.a_2(4);
                        this.queue = buffer;
                    }
                    buffer.c(j_2.t(value));
                    return;
                }
            }
            this.downstream.b(value);
            // After delivering, pass on any signals queued meanwhile, on this same thread.
            drainQueue();
        }
    }

    @Override
    public void c(d_2 disposable) {
        // Stored and passed downstream only when W6.b_2.t accepts it, so downstream disposal goes
        // through f().
        if (W6.b_2.t(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.c(this);
        }
    }

    // Replays queued signals downstream until the queue stays empty.
    void drainQueue() {
        l7.a_2 buffer;
        do {
            synchronized (this) {
                // The queue is taken under the lock but replayed outside it; an empty queue clears
                // done.
                buffer = this.queue;
                if (buffer == null) {
                    this.done = false;
                    return;
                }
                this.queue = null;
            }
        } while (!buffer.a(this.downstream));
    }

    @Override
    public void f() {
        this.terminated = true;
        this.upstream.f();
    }

    @Override
    public boolean j() {
        return this.upstream.j();
    }

    @Override
    public void onError(Throwable error) {
        boolean alreadyTerminated;
        if (this.terminated) {
            // Errors after termination never reach downstream; they go to q7.a_2.u instead.
            q7.a_2.u(error);
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                alreadyTerminated = true;
            } else if (this.done) {
                this.terminated = true;
                l7.a_2 buffer = this.queue;
                if (buffer == null) {
                    buffer = new l7.a_2(4);
                    this.queue = buffer;
                }
                Object notification = j_2.l(error);
                // delayError selects which of the two enqueue calls is used.
                if (this.delayError) {
                    buffer.c(notification);
                } else {
                    buffer.e(notification);
                }
                return;
            } else {
                this.terminated = true;
                this.done = true;
                alreadyTerminated = false;
            }
        }
        if (alreadyTerminated) {
            q7.a_2.u(error);
        } else {
            this.downstream.onError(error);
        }
    }

    public SerializedObserver(v_2 downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }
}
