package observable;

import R6.r_2;

import V6.e_2;

import f7.K_2;

/**
 * Observable whose subscription handling is supplied by subclasses.
 */
public abstract class BaseObservableAdapter extends r_2 {
    /**
     * Implemented by subclasses; receives a consumer.
     *
     * @param subscriber the consumer passed in
     */
    public abstract void subscribeWith(e_2 subscriber);

    /**
     * Implemented by subclasses.
     */
    public abstract void release();

    /**
     * Wraps this observable in a {@link K_2} and passes the result through the assembly hook.
     *
     * @return the wrapped observable
     */
    public r_2 asObservable() {
        // A new wrapper is built on every call, so repeated calls return distinct objects around
        // this same adapter.
        return q7.a_2.o(new K_2(this));
    }
}
