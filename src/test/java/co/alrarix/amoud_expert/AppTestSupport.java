package co.alrarix.amoud_expert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.utils.db_tools.DB_handler;
import stub.backend.BackendServer;
import stub.backend.State;

/**
 * The tests' host: a fresh backend stand-in for every test (on the same port, since ApiManager
 * reads server.path once), an empty back stack, and the app driven through AppStart's host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestSupport {

    private static int port;

    @Before
    public void startHost() {
        AppStart.pauseFrames();
        if (AppStart.backend != null) {
            AppStart.backend.stop();
        }
        AppStart.backend = BackendServer.start(port, null);
        port = AppStart.backend.port();
        System.setProperty("server.path", AppStart.backend.url());
        AppStart.stack.clear();
        AppStart.external.clear();
        // A new process: the app's session cache starts empty, with no loading dialog left.
        AppDataManager.setToken("");
        AppDataManager.getUserSubmissions().clear();
        ReflectionHelpers.setStaticField(MainActivity.class, "dProgress", null);
    }

    @After
    public void stopHost() {
        AppStart.stack.clear();
    }

    protected static State state() {
        return AppStart.backend.state();
    }

    /** Stores a live token for a seed expert, as a right code would have. */
    protected static String signIn(String mobile) {
        String token = "test-token-" + mobile;
        synchronized (state()) {
            state().tokens.put(token, state().expertByMobile(mobile).id);
        }
        DB_handler db = new DB_handler(AppStart.app());
        db.open();
        db.setToken(token);
        db.close();
        return token;
    }

    /** The token the app keeps in its database. */
    protected static String storedToken() {
        DB_handler db = new DB_handler(AppStart.app());
        db.open();
        String token = db.getToken();
        db.close();
        return token;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(AppStart.app(), type));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        T activity = (T) AppStart.launch(intent);
        AppStart.step();
        return activity;
    }

    /** Steps until the top activity is of the type, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T waitForActivity(final Class<T> type) throws Exception {
        AppStart.waitFor(() -> type.isInstance(AppStart.top()));
        return (T) AppStart.top();
    }

    /** Steps until the top activity, or a dialog shown over it, shows the text. */
    protected static void waitForText(final String text) throws Exception {
        AppStart.waitFor(() -> shown().contains(text));
    }

    /** What the top activity and its latest dialog show, joined by new lines. */
    protected static String shown() {
        List<String> texts = AppStart.texts(AppStart.top().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(AppStart.texts(dialog.getWindow().getDecorView()));
        }
        return String.join("\n", texts);
    }

    /** Clicks the button of the latest dialog (PromptDialog has one). */
    protected static void clickDialogButton() {
        click(button(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static View button(View view) {
        if (view instanceof android.widget.Button) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = button(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        AppStart.step();
    }
}
