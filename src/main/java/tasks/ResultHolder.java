/*
 * Abstract base keeping the Result passed to its constructor.
 */
package tasks;

import com.google.android.gms.common.api.Result;

public abstract class ResultHolder {
    private Result result;

    protected ResultHolder(Result result) {
        this.result = result;
    }
}
