/*
 * Stores a listener, a request, a cancellation flag, three sets and an owner. On a(result) it
 * passes them all to g_2.c, with a null in third place and the result last.
 */
package graph;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResultCallbackAdapter implements F_2.a_2 {
    public final g_2.d_2 listener;
    public final a_2 request;
    /**
     * The flag and sets are kept as references, not copies, so changes made by others holding them
     * are seen here.
     */
    public final AtomicBoolean cancelled;
    public final Set callbacks;
    public final Set errors;
    public final Set warnings;
    public final g_2 owner;

    public ResultCallbackAdapter(g_2.d_2 listener, a_2 request, a_2.a_3 callback,
                                 AtomicBoolean cancelled, Set callbacks, Set errors,
                                 Set warnings, g_2 owner) {
        this.listener = listener;
        this.request = request;
        this.cancelled = cancelled;
        this.callbacks = callbacks;
        this.errors = errors;
        this.warnings = warnings;
        this.owner = owner;
    }

    @Override
    public final void a(F_2 result) {
        g_2.c(this.listener, this.request, null, this.cancelled, this.callbacks, this.errors, this.warnings, this.owner, result);
    }
}
