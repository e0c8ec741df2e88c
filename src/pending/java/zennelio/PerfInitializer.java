package zennelio;

import android.content.Context;

import com.google.firebase.o_2;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import java.util.concurrent.Executor;

public class PerfInitializer {
    public PerfInitializer(final com.google.firebase.f_2 app,
            o_2 startup,
            Executor executor) {

        final Context context = app.k();
        com.google.firebase.perf.config.a_2 configResolver = com.google.firebase.perf.config.a_2.g();
        // The config resolver gets the context before the monitor and the startup trace are set
        // up.
        configResolver.O(context);

        com.google.firebase.perf.application.a_2 appStateMonitor = com.google.firebase.perf.application.a_2.b();
        appStateMonitor.i(context);

        f_2 firebasePerformance = new f_2();
        appStateMonitor.j(firebasePerformance);

        // Startup tracing runs only when a startup object is passed in, and its work goes to the
        // executor, not this thread.
        if (startup != null) {
            AppStartTrace appStartTrace = AppStartTrace.s();
            appStartTrace.D(context);
            executor.execute(new AppStartTrace.c_2(appStartTrace));
        }

        // Gauge collection starts in every case, with or without startup tracing.
        SessionManager.getInstance().initializeGaugeCollection();
    }
}
