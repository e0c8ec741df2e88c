package app.rx3;

import R6.v_2;

import S6.d_2;

import java.util.concurrent.atomic.AtomicReference;

import l7.f_2;

public abstract class AbstractDisposableObserver implements v_2, d_2 {

    final AtomicReference<d_2> resource = new AtomicReference<>();

    // Called once after the upstream has been accepted.
    protected void onStart() {
    }

    @Override
    public final void f() {
        W6.b_2.g(this.resource);
    }

    @Override
    public final boolean j() {
        // Disposed means resource holds the DISPOSED marker.
        return this.resource.get() == W6.b_2.DISPOSED;
    }

    @Override
    public final void c(d_2 disposable) {
        // onStart runs only when f_2.c accepts the disposable into resource; getClass() is passed
        // along with it.
        if (f_2.c(this.resource, disposable, getClass())) {
            onStart();
        }
    }
}
