/*
 * Each test sets up the backend state or the stored token, starts the splash screen and waits for
 * the screen it should send the user to. It then checks what ended up in AppDataManager, the token
 * store or the activity stack. signIn, state(), start and the wait helpers are inherited from
 * AppTestSupport. Every change to the shared backend state is made inside a block synchronized on
 * that state object.
 */
package co.alrarix.amoud_expert;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.MessageActivity;
import co.alrarix.amoud_expert.activities.SignUpActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.activities.UpdateAppActivity;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash routes by network, token, version and the expert's status. */
public class SplashRouteTest extends AppTestSupport {

    @Test
    public void activeExpertWithTokenLandsOnTheMainScreen() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        waitForActivity(MainActivity.class);
        // A value of 1 from getAppActive is what this route needs before the main screen opens.
        assertEquals(1, AppDataManager.getUserExpertInfo().getStatus().getAppActive());
        // The categories are fetched beside the status check, so they may arrive after the main screen.
        AppStart.waitFor(() -> !AppDataManager.getCategories().isEmpty());
    }

    @Test
    public void failedCategoriesAreAskedForAgainAfterAPause() throws Exception {
        // While this category with null subs sits in the backend's list, the category load does
        // not succeed, and the steps below count the retries.
        State.Category broken = new State.Category();
        broken.subs = null;
        synchronized (state()) {
            state().categories.add(broken);
        }
        signIn("09120000001");
        start(SplashActivity.class);
        waitForActivity(MainActivity.class);
        // This takes the count of requests already logged, so that only requests made during the
        // ten steps below are compared.
        int asked = categoryRequests();
        for (int i = 0; i < 10; i++) {
            AppStart.step();
        }
        // At most one new request is allowed across ten steps. Retries are spaced out rather than
        // sent on every step.
        assertTrue(categoryRequests() - asked <= 1);
        synchronized (state()) {
            state().categories.remove(broken);
        }
        // Once the broken entry is gone, the next retry must fill the categories.
        AppStart.waitFor(() -> !AppDataManager.getCategories().isEmpty());
    }

    /**
     * Each SplashActivity log message starting with getCatAndSub counts as one category request. A
     * message worded any other way is not counted.
     */
    private static int categoryRequests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashActivity")) {
            count += item.msg.startsWith("getCatAndSub") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void noTokenGoesToSignUp() throws Exception {
        start(SplashActivity.class);
        waitForActivity(SignUpActivity.class);
    }

    @Test
    public void expertUnderReviewSeesTheStatusMessage() throws Exception {
        signIn("09120000003");
        start(SplashActivity.class);
        waitForActivity(MessageActivity.class);
        waitForText("در حال بررسی");
    }

    @Test
    public void refusedTokenIsClearedAndTheUserSignsUp() throws Exception {
        signIn("09120000001");
        synchronized (state()) {
            // Emptying the server's token list makes the token that signIn stored unknown to the
            // server.
            state().tokens.clear();
        }
        start(SplashActivity.class);
        waitForActivity(SignUpActivity.class);
        // Reading a cleared token gives an empty string, not null.
        assertEquals("", storedToken());
    }

    @Test
    public void newerOptionalVersionOpensTheUpdateOverTheSplash() throws Exception {
        synchronized (state()) {
            // Version 10102 is reported as newer than the installed one. Since force_update is
            // left false, the update is optional.
            state().version_control.version_code = 10102;
        }
        start(SplashActivity.class);
        waitForActivity(UpdateAppActivity.class);
        // The splash stays at the bottom of the stack, under the update screen.
        assertTrue(AppStart.stack.get(0).get() instanceof SplashActivity);
    }

    @Test
    public void forcedUpdateWithTokenReplacesTheSplash() throws Exception {
        signIn("09120000001");
        synchronized (state()) {
            state().version_control.version_code = 10102;
            state().version_control.force_update = true;
        }
        start(SplashActivity.class);
        waitForActivity(UpdateAppActivity.class);
        // Only the update screen is left on the stack, so the splash was finished.
        assertEquals(1, AppStart.stack.size());
    }

    @Test
    public void offlineShowsTheDialogWhoseRetryChecksAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppStart.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored before retrying.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info, the app counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(SplashActivity.class);
        waitForText("عدم اتصال به اینترنت");
        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry runs once the network is back. No token is stored, so it ends on sign-up.
        clickDialogButton();
        waitForActivity(SignUpActivity.class);
    }

    @Test
    public void serverErrorShowsTheErrorDialog() throws Exception {
        // With the backend stopped, requests fail instead of getting a response.
        AppStart.backend.stop();
        start(SplashActivity.class);
        waitForText("خطا در اتصال به سرور");
    }
}
