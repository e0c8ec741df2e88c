package graph;

/**
 * Receives the batch response once the batch has completed.
 */
public interface BatchCallback {
    void onBatchCompleted(B_2 response);
}
