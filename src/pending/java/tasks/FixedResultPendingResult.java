package tasks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Pending result whose outcome is fixed at construction; createResult uses it for non-success
 * results.
 */
final class FixedResultPendingResult extends BasePendingResult {
    private final e_2 result;

    public FixedResultPendingResult(com.google.android.gms.common.api.c_2 googleApiClient, e_2 result) {
        super(googleApiClient);
        this.result = result;
    }

    // Always hands back the result given at construction, whatever the status.
    @Override
    protected final e_2 d(Status status) {
        return this.result;
    }
}
