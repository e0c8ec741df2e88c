/*
 * Stand-in for the device's start of an app process, for Robolectric (the app's host here): like
 * the device, it creates the content providers the manifest declares (androidx.startup's
 * InitializationProvider, Firebase's FirebaseInitProvider, the FileProvider) before the
 * Application's onCreate, which Robolectric's own runner leaves out; and its Google Play Services
 * answer from PlayServicesStandIn, its fused location from FusedLocationStandIn, and Firebase's session service is bound as a device binds it
 * (SessionServiceStandIn). Tests that start the app run with @RunWith(HostRunner.class).
 */
package host;

import com.google.android.gms.common.GoogleApiAvailability;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        return new Class<?>[] {PlayServicesStandIn.class, SessionServiceStandIn.class, FusedLocationStandIn.class};
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass(GoogleApiAvailability.class.getName())
                .addInstrumentedClass("com.google.android.gms.location.LocationServices")
                .addInstrumentedClass("com.google.firebase.sessions.SessionLifecycleServiceBinderImpl")
                // One backend stand-in for the whole run (BackendStandIn.shared()), whichever sandbox asks.
                .doNotAcquirePackage("backend.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // androidx.startup keeps what its initializers made for the process (AppInitializer.sInstance);
        // a device starts each run in a new process, so each test starts with none, and the
        // initializers (ContextProvider, RxLocationManagerInitializer) get this test's Application.
        java.lang.reflect.Field instance = sandbox.getRobolectricClassLoader()
                .loadClass("androidx.startup.AppInitializer").getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
