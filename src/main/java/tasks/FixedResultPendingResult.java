/*
 * Pending result that returns one Result fixed at construction, including from the failure path
 * that builds a result from a status.
 */
package tasks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

final class FixedResultPendingResult extends BasePendingResult {
    /**
     * Final, so it is held for the object's lifetime and never replaced.
     */
    private final Result result;

    public FixedResultPendingResult(com.google.android.gms.common.api.GoogleApiClient googleApiClient, Result result) {
        super(googleApiClient);
        this.result = result;
    }

    // Always hands back the result given at construction, whatever the status.
    @Override
    protected final Result createFailedResult(Status status) {
        return this.result;
    }
}
