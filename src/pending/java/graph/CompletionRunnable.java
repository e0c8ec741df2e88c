/*
 * When run, calls g_2.b with the stored g_2 and a null second argument.
 */
package graph;

public final class CompletionRunnable implements Runnable {
    public final g_2 owner;

    public CompletionRunnable(g_2 request, a_2.a_3 batchCallback) {
        this.owner = request;
    }

    @Override
    public final void run() {
        g_2.b(owner, null);
    }
}
