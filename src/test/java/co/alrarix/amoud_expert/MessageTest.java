/*
 * Checks the status message that the splash shows a signed-in expert, and where its button leads.
 * message() signs in by mobile number, starts the splash and waits for MessageActivity. Some tests
 * first edit the shared backend state under its lock so that the splash reads a changed status or
 * message text. The tests then check the title, the text, the step list and the screen that btn_ok
 * opens: support above the message, the registration form replacing it, or the main screen with no
 * message left on the stack.
 */
package co.alrarix.amoud_expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.MessageActivity;
import co.alrarix.amoud_expert.activities.RegisterContractActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.activities.SupportActivity;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4: the status message, the step list and where its button leads. */
public class MessageTest extends AppTestSupport {

    /** Signs the expert in and lets the splash bring up the status message. */
    private static MessageActivity message(String mobile) throws Exception {
        signIn(mobile);
        start(SplashActivity.class);
        return waitForActivity(MessageActivity.class);
    }

    /**
     * Reads the text of the view with this id; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(MessageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void underReviewShowsTheStatusAndStepsAndLeadsToSupport() throws Exception {
        MessageActivity activity = message("09120000003");
        assertEquals("در حال بررسی", text(activity, R.id.title));
        assertEquals("اطلاعات شما ثبت شد و در حال بررسی است. نتیجه به شما اطلاع داده می شود.",
                text(activity, R.id.message));
        assertTrue(activity.findViewById(R.id.mainBack).isShown());

        RecyclerView steps = activity.findViewById(R.id.progress_list);
        assertTrue(steps.isShown());
        // The step rows are laid out only after the list gets its data, so the loop waits for at
        // least one child; reading earlier would see an empty list and fail the title check.
        AppStart.waitFor(() -> steps.getChildCount() > 0);
        // The titles go into a set, so row order does not matter, while the marked steps go into a
        // list, so a step marked twice would still fail the check.
        Set<String> titles = new HashSet<>();
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            View row = steps.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
            titles.add(title);
            // A visible view_active marks the current step; the check below expects exactly one,
            // the review step.
            if (row.findViewById(R.id.view_active).getVisibility() == View.VISIBLE) {
                marked.add(title);
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("تکمیل ثبت نام", "در حال بررسی", "فعال")), titles);
        assertEquals(Arrays.asList("در حال بررسی"), marked);

        assertEquals("پشتیبانی", text(activity, R.id.btn_ok));
        click(activity.findViewById(R.id.btn_ok));
        waitForActivity(SupportActivity.class);
        // The entry at size minus 2 is the screen just under the top, so support opened above the
        // message rather than replacing it.
        assertTrue(AppStart.stack.get(AppStart.stack.size() - 2).get() instanceof MessageActivity);
    }

    @Test
    public void registrationStatusLeadsToTheForm() throws Exception {
        // The state is shared with the backend, so it is edited under its lock; status 0 puts this
        // expert back at registration before the splash reads it.
        synchronized (state()) {
            state().expertByMobile("09120000002").status_id = 0;
        }
        MessageActivity activity = message("09120000002");
        assertEquals("تکمیل ثبت نام", text(activity, R.id.title));
        assertEquals("ادامه ثبت نام", text(activity, R.id.btn_ok));
        click(activity.findViewById(R.id.btn_ok));
        waitForActivity(RegisterContractActivity.class);
        // A finishing message screen shows that the form replaced it instead of stacking above it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activeExpertWithAMessageGoesOnToTheMainScreen() throws Exception {
        // The same content is set on every status with app_active 1, so the test does not depend
        // on which active status the seed expert holds.
        synchronized (state()) {
            for (State.ExpertStatus status : state().expert_statuses) {
                if (status.app_active == 1) {
                    status.content = "خدمات جدید اضافه شد.";
                }
            }
        }
        MessageActivity activity = message("09120000001");
        assertEquals("خدمات جدید اضافه شد.", text(activity, R.id.message));
        assertEquals("باشه", text(activity, R.id.btn_ok));
        click(activity.findViewById(R.id.btn_ok));
        waitForActivity(MainActivity.class);
        // No MessageActivity is left anywhere on the stack, so the message closed itself when it
        // opened the main screen.
        assertFalse(AppStart.stack.stream().anyMatch(c -> c.get() instanceof MessageActivity));
    }
}
