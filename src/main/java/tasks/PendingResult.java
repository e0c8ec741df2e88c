/*
 * Abstract pending result that can report a Status to a callback or block for a Result up to a
 * timeout.
 */
package tasks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult {

    public interface ResultCallback2 {
        void onResult(Status status);
    }


    public abstract void setResultCallback(ResultCallback2 callback);

    public abstract Result await(long timeout, TimeUnit unit);
}
