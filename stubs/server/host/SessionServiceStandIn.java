/*
 * Stand-in for the device's binding of Firebase Sessions' SessionLifecycleService (declared in the
 * manifest as the library declares it): Robolectric runs no bound service and hands the client a
 * null binder, on which the library's first lifecycle message fails and Crashlytics ends the process.
 * Here the service is created and bound with the client's own intent, as a device binds it.
 */
package host;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.Process;
import com.google.firebase.sessions.SessionLifecycleService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.firebase.sessions.SessionLifecycleServiceBinderImpl", isInAndroidSdk = false)
public class SessionServiceStandIn {

    @Implementation
    protected void bindToService(Messenger callback, ServiceConnection serviceConnection) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SessionLifecycleService.class).setAction(String.valueOf(Process.myPid()))
                .putExtra(SessionLifecycleService.CLIENT_CALLBACK_MESSENGER, callback).setPackage(app.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> {
            IBinder binder = Robolectric.buildService(SessionLifecycleService.class, intent).create().get().onBind(intent);
            serviceConnection.onServiceConnected(intent.getComponent(), binder);
        });
    }
}
