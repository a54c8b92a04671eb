/*
 * Feeds JSON push payloads straight into the app's messaging service and checks what the app does
 * with them. While the main screen is running, a pending-request message switches its pager and
 * posts no notification. Otherwise the message becomes a notification whose tap intent starts the
 * splash, which then stacks the main screen and the destination. deliver builds each payload,
 * leaveApp empties AppStart.stack so that no screen is running, and inStack searches that stack
 * from the top. Posted notifications are read back through Robolectric's shadow notification
 * manager.
 */
package co.alrarix.amoud_expert;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import co.alrarix.amoud_expert.activities.IncreaseCreditActivity;
import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.PageViewerActivity;
import co.alrarix.amoud_expert.activities.ProfileManagerActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.activities.SubmissionInfoActivity;
import co.alrarix.amoud_expert.activities.SupportActivity;
import co.alrarix.amoud_expert.activities.UpdateAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J17: push messages switch the running main screen or become notifications that lead to their screen. */
public class PushMessageTest extends AppTestSupport {

    /**
     * The shadow records every notification the app posts, keyed by id, so tests can count and
     * read them.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Delivers a message with no extra JSON members.
     */
    private static void deliver(String destination, int id, String message) {
        deliver(destination, id, message, "");
    }

    /** A message whose JSON carries the extra members, e.g. {@code ,"image":"..."}. */
    private static void deliver(String destination, int id, String message, String extra) {
        // Values are pasted in without escaping, so message and destination must not hold quotes
        // or backslashes, and extra must start with a comma. deliver("support", 0, "x") gives
        // {"title":"آمود","message":"x","destination":"support","meta_data":{"id":0}}.
        String json = "{\"title\":\"آمود\",\"message\":\"" + message + "\",\"destination\":\"" + destination
                + "\",\"meta_data\":{\"id\":" + id + "}" + extra + "}";
        // setupService creates the service through Robolectric; the message carries the JSON under
        // the data key "notification" and is handed straight to onMessageReceived.
        Robolectric.setupService(MyFireBaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("notification", json)));
    }

    private static int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void pendingMessageWhileTheMainScreenRunsSwitchesItToTheRequests() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        MainActivity main = waitForActivity(MainActivity.class);
        // Moving to the account tab puts the pager on page 0 first, so the later switch to page 2
        // is visible.
        click(main.findViewById(R.id.btn_nav_account));
        assertEquals(0, page(main));
        deliver("new-submission-pending", 1001, "درخواست تازه رسید");
        waitForText("درخواست تازه رسید");
        assertEquals(2, page(main));
        // With the main screen running, the message is handled in place and no notification is
        // posted.
        assertEquals(0, notifications().size());
        leaveApp();
    }

    /** The user leaves the app: its foreground activity pauses and stops. */
    private static void leaveApp() {
        // Only the top controller is paused and stopped, as when the user goes home. The others
        // are just dropped from the list and are not destroyed.
        if (!AppStart.stack.isEmpty()) {
            AppStart.stack.get(AppStart.stack.size() - 1).pause().stop();
        }
        AppStart.stack.clear();
    }

    /** The latest activity of the type in the back stack, or null. */
    private static Activity inStack(Class<?> type) {
        // Walks from the end of the stack, so the most recently started activity of the type is
        // found first.
        for (int i = AppStart.stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(AppStart.stack.get(i).get())) {
                return AppStart.stack.get(i).get();
            }
        }
        return null;
    }

    @Test
    public void notificationTapOpensTheSplashThenTheDestination() throws Exception {
        signIn("09120000001");
        // Each case holds the destination name, the id placed in meta_data, and the screen
        // expected on top of the main screen after the tap.
        Object[][] cases = {
                {"support", 0, SupportActivity.class},
                {"submission-details", 1001, SubmissionInfoActivity.class},
                {"profile", 0, ProfileManagerActivity.class},
                {"increase-credit", 0, IncreaseCreditActivity.class},
                {"update-app", 0, UpdateAppActivity.class},
                {"page-view", 7, PageViewerActivity.class},
                {"new-submission-pending", 0, MainActivity.class}};
        for (final Object[] c : cases) {
            // Clearing the stack before each delivery makes every message arrive with no screen
            // running, so each one becomes a notification.
            leaveApp();
            deliver((String) c[0], (Integer) c[1], "پیام " + c[0]);
            // Every round must leave exactly one notification. The small-notification id is
            // reused, so each new one replaces the previous one.
            assertEquals(1, notifications().size());
            Notification n = notifications().getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
            assertEquals("پیام " + c[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            start(tap);
            // The host may stack the two activities the splash starts at once in either order.
            AppStart.waitFor(() -> inStack(MainActivity.class) != null && inStack((Class<?>) c[2]) != null);
            Activity destination = inStack((Class<?>) c[2]);
            // The main screen's pager is expected on page 1 only when the main screen is itself
            // the destination, and on page 2 for every other destination.
            assertEquals(c[2] == MainActivity.class ? 1 : 2, page(inStack(MainActivity.class)));
            if (c[2] == SubmissionInfoActivity.class) {
                // The meta_data id travels as the int extra "subId" for submission details, and as
                // the string "7" in "LINK" for a page view.
                assertEquals(1001, destination.getIntent().getIntExtra("subId", -1));
            }
            if (c[2] == PageViewerActivity.class) {
                assertEquals("7", destination.getIntent().getStringExtra("LINK"));
            }
        }
    }

    @Test
    public void messageWithAnImageBecomesABigPictureNotification() {
        // The image URL points at the stub backend's port on the loopback address. The message
        // holds HTML bold tags, and the summary text is expected without them.
        deliver("support", 0, "<b>تصویر</b>", ",\"image\":\"http://127.0.0.1:" + AppStart.backend.port() + "/files/page.png\"");
        assertEquals(1, notifications().size());
        Notification n = notifications().getNotification(MyNotificationManager.ID_BIG_NOTIFICATION);
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertNotNull(picture);
        assertEquals(96, picture.getWidth());
        assertEquals("تصویر", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // The big-picture notification must use this channel and carry the destination in its tap
        // intent.
        assertEquals("ink_expert_ch1", n.getChannelId());
        assertEquals("support", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("destination"));

        // An empty image member falls back to the small notification, which has no picture extra.
        deliver("support", 0, "بدون تصویر", ",\"image\":\"\"");
        Notification small = notifications().getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("بدون تصویر", small.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(small.extras.get(Notification.EXTRA_PICTURE));
    }
}
