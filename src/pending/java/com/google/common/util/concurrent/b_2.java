/*
 * Registers a callback on a future so that the callback runs on the given executor once the future
 * completes. a_2 is the Runnable handed to the future: it reads the result with b, which its
 * message says expects a finished future. It then reports either onSuccess with the value or
 * onFailure with the error.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import x3.h_2;

public abstract class b_2 extends c_2 {

    public static void a(final d_2 future, final FutureCallback callback, Executor executor) {
        h_2.i(callback);
        future.f(new a_2(future, callback), executor);
    }

    public static Object b(Future future) throws ExecutionException {
        h_2.o(future.isDone(), "Future was expected to be done: %s", future);
        return e_2.a(future);
    }

    private static final class a_2 implements Runnable {
        final FutureCallback o;
        final Future n;

        a_2(Future future, FutureCallback callback) {
            this.n = future;
            this.o = callback;
        }

        @Override // java.lang.Runnable
        public void run() {
            Object completedValue;
            Future future = this.n;
            try {
                completedValue = b_2.b(future);
            } catch (ExecutionException e) {
                this.o.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                this.o.onFailure(e);
                return;
            }
            this.o.onSuccess(completedValue);
        }

        @Override
        public String toString() {
            return x3.d_2.a(this).c(this.o).toString();
        }
    }
}
