/*
 * Stand-in for the device's Google Play Services app, as GoogleApiAvailability sees it: Robolectric's
 * device has none, so the check that the app runs at start is answered from here. It says
 * SUCCESS, as on a device that has them; a test sets status to reach the "missing or out of date"
 * path.
 */
package host;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class PlayServicesStandIn {

    public static volatile int status = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return status;
    }

    @Resetter
    public static void reset() {
        status = ConnectionResult.SUCCESS;
    }
}
