package observable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.operators.observable.ObservableHide;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Observable whose subscription handling is supplied by subclasses.
 */
public abstract class BaseObservableAdapter extends Observable {
    /**
     * Implemented by subclasses; receives a consumer.
     *
     * @param subscriber the consumer passed in
     */
    public abstract void subscribeWith(Consumer subscriber);

    /**
     * Implemented by subclasses.
     */
    public abstract void release();

    /**
     * Wraps this observable in a {@link ObservableHide} and passes the result through the assembly hook.
     *
     * @return the wrapped observable
     */
    public Observable asObservable() {
        // A new wrapper is built on every call, so repeated calls return distinct objects around
        // this same adapter.
        return RxJavaPlugins.onAssembly(new ObservableHide(this));
    }
}
