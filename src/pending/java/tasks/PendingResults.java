package tasks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import m2.n_2;

import n2.r_2;

public abstract class PendingResults {


    public static PendingResult createResult(e_2 result, com.google.android.gms.common.api.c_2 googleApiClient) {
        r_2.k(result, "Result must not be null");
        // Per the check message, the status must not report SUCCESS, so only non-success results
        // take this path.
        r_2.b(!result.getStatus().q(), "Status code must not be SUCCESS");
        BasePendingResult pendingResult = new FixedResultPendingResult(googleApiClient, result);
        pendingResult.g(result);
        return pendingResult;
    }

    public static PendingResult createStatusResult(Status status, com.google.android.gms.common.api.c_2 googleApiClient) {
        r_2.k(status, "Result must not be null");
        // Unlike createResult, any status is accepted here, including SUCCESS; only null is
        // rejected.
        BasePendingResult pendingResult = new n_2(googleApiClient);
        pendingResult.g(status);
        return pendingResult;
    }
}
