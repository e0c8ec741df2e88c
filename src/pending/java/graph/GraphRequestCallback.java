/*
 * Passes each response to B_2.c_2.b with a null first argument.
 */
package graph;

public final class GraphRequestCallback implements B_2.b_2 {
    public GraphRequestCallback(B_2.d_2 request) {
    }

    @Override
    public final void a(G_2 response) {
        B_2.c_2.b(null, response);
    }
}
