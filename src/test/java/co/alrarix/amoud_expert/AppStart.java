package co.alrarix.amoud_expert;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part for the app and no more. It starts the backend stand-in
 * in-process (unless the system property server.path names a backend), launches the manifest's
 * launcher activity under Robolectric, launches each activity that the app starts, runs the main
 * looper with real time passing for HTTP until the app settles, then prints the foreground
 * activity with the texts it shows and saves a PNG of its window as target/app-start.png.
 * Run it with `mvn -B test -Dtest=AppStart`; the tests use the same host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static BackendServer backend;
    /** The back stack, the foreground activity last. */
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (browser, dialer, share, installer) that the app started. */
    public static final List<Intent> external = new ArrayList<>();

    /**
     * Frames follow the looper's clock, as on a device; by default Robolectric runs a running
     * animation to its end at once, and the app's long repeating animations would never end.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the backend stand-in once a JVM, unless server.path is given. */
    public static void startBackend() {
        if (backend == null && System.getProperty("server.path") == null) {
            backend = BackendServer.start(0, null);
            System.setProperty("server.path", backend.url());
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        close(stack.remove(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper for one step of 100 ms (real and looper time), then does what the
     * activity manager would: launches started activities and drops finished ones.
     */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Robolectric hands the started intents back newest first: launch them in the order started.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                launch(intent);
            } else {
                external.add(intent);
            }
        }
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                topGone |= i == stack.size() - 1;
                close(stack.remove(i));
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.get(stack.size() - 1).start().resume();
        }
    }

    /** Steps until the condition holds, failing after 20 s of real time. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not reach the expected state; foreground: " + top());
            }
            step();
        }
    }

    /** Steps until no activity has been started for 3 s of looper time (1.5 s real time at most). */
    public static Activity settle() {
        Activity last = top();
        for (int quiet = 0; quiet < 30; quiet++) {
            step();
            if (top() != last) {
                last = top();
                quiet = 0;
            }
        }
        return top();
    }

    /** The texts that the view shows, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static void savePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        pauseFrames();
        startBackend();
        launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        Activity foreground = settle();
        System.out.println("Foreground activity: " + foreground.getClass().getName());
        for (String text : texts(foreground.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/app-start.png");
        savePng(foreground, png);
        System.out.println("Window saved as " + png.getPath());
    }
}
