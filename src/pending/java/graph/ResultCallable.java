/*
 * Returns the result of z_2.d(null) each time it is called.
 */
package graph;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public ResultCallable(z_2.b_2 task) {
    }

    @Override
    public final Object call() {
        return z_2.d(null);
    }
}
