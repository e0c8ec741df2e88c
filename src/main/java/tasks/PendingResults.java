/*
 * Builds pending results that are already complete, either from a non-success Result or from a
 * Status.
 */
package tasks;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import com.google.android.gms.common.api.internal.StatusPendingResult;

import com.google.android.gms.common.internal.Preconditions;

public abstract class PendingResults {


    public static PendingResult createResult(Result result, com.google.android.gms.common.api.GoogleApiClient googleApiClient) {
        Preconditions.checkNotNull(result, "Result must not be null");
        // Only failed results are accepted; a result whose status is success throws
        // IllegalArgumentException.
        Preconditions.checkArgument(!result.getStatus().isSuccess(), "Status code must not be SUCCESS");
        BasePendingResult pendingResult = new FixedResultPendingResult(googleApiClient, result);
        // The result is set at once, so the returned object is already complete when handed back.
        pendingResult.setResult(result);
        return pendingResult;
    }

    public static PendingResult createStatusResult(Status status, com.google.android.gms.common.api.GoogleApiClient googleApiClient) {
        // A null status throws here; unlike createResult, a success status is allowed.
        Preconditions.checkNotNull(status, "Result must not be null");
        BasePendingResult pendingResult = new StatusPendingResult(googleApiClient);
        pendingResult.setResult(status);
        return pendingResult;
    }
}
