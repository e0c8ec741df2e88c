/*
 * Stand-in for the Android device that hosts the app: it starts the app the way a launcher does,
 * under Robolectric (the app's host here): the manifest's Application, then its launcher activity,
 * with the backend stand-in running on the port that res/raw/servers.json names and the app's server
 * setting pointed at it. It prints the destination reached and the texts on the screen, and writes a
 * PNG of the screen (Robolectric's native graphics). It is not a test: run it by name,
 *     mvn -q test -Dtest=AppHost
 * (-Dhost.seconds=N waits longer, -Dhost.png=FILE changes where the picture goes).
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import backend.BackendStandIn;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** The entry of res/raw/servers.json that is the backend stand-in. */
    public static final String SERVER_NAME = "Local stand-in";

    @Test
    public void start() throws Exception {
        BackendStandIn.shared();
        Context app = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SharedPreferencesHelper:serverName", SERVER_NAME).commit();

        Activity activity = launch(app, Long.getLong("host.seconds", 10));
        System.out.println("[host] activity: " + activity.getClass().getName());
        System.out.println("[host] destination: " + destination(activity));
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("[host] text: " + text);
        }
        for (View dialog : dialogs(activity)) {
            for (String text : texts(dialog)) System.out.println("[host] dialog text: " + text);
        }
        String png = System.getProperty("host.png", "target/app-host.png");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Starts the launcher activity the manifest names and runs the main looper, in real time so the
     * app's background work and the stand-in answer, until the given seconds have passed.
     */
    @SuppressWarnings("unchecked")
    static Activity launch(Context app, long seconds) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return controller.get();
    }

    /** The current destination of the activity's navigation host: its id name and its class. */
    static String destination(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return "(no fragments)";
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NavHostFragment) {
                NavController controller = ((NavHostFragment) fragment).getNavController();
                NavDestination current = controller.getCurrentDestination();
                if (current == null) return "(none yet)";
                return activity.getResources().getResourceEntryName(current.getId()) + " " + current;
            }
        }
        return "(no navigation host)";
    }

    /** The windows of the dialogs the navigation host shows (dialog destinations). */
    static List<View> dialogs(Activity activity) {
        List<View> out = new ArrayList<>();
        if (!(activity instanceof FragmentActivity)) return out;
        for (Fragment host : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().getWindow() != null) {
                    out.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        return out;
    }

    /** The texts of the visible text views under the given view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
