/*
 * Callback handed the GraphRequest when a batch completes.
 */
package graph;

public interface BatchCallback {
    void onBatchCompleted(com.facebook.GraphRequest response);
}
