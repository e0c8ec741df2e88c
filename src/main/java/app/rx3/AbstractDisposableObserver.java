package app.rx3;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposableObserver implements Observer, Disposable {

    final AtomicReference<Disposable> resource = new AtomicReference<>();

    // Called once after the upstream has been accepted.
    protected void onStart() {
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this.resource);
    }

    @Override
    public final boolean isDisposed() {
        // Disposed means resource holds the DISPOSED marker.
        return this.resource.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // onStart runs only when EndConsumerHelper.setOnce accepts the disposable into resource; getClass() is passed
        // along with it.
        if (EndConsumerHelper.setOnce(this.resource, disposable, getClass())) {
            onStart();
        }
    }
}
