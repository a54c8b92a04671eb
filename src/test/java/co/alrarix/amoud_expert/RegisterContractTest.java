/*
 * Runs the whole registration flow for a new expert against the stub server's seed form and holds
 * the helpers both registration test classes share. newExpert adds a status-0 expert and signs in.
 * fillForm walks every step with fill, date and next, waiting for each step by its title, and ends
 * on the summary, which summary reads and submit sends. The tests check what the server stored,
 * how a refused answer is marked on the summary, editing one step from there, and the way back to
 * the splash.
 */
package co.alrarix.amoud_expert;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.alrarix.amoud_expert.activities.MessageActivity;
import co.alrarix.amoud_expert.activities.RegisterContractActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: a new expert fills the server's registration form step by step and submits it. */
public class RegisterContractTest extends AppTestSupport {

    /**
     * The mobile number of the expert newExpert creates; tests in both classes use it to find that
     * expert in the server state.
     */
    static final String MOBILE = "09120000050";

    @Test
    public void newExpertRegistersAndReturnsToTheSplash() throws Exception {
        newExpert();
        start(SplashActivity.class);
        // A status-0 expert is sent from the splash to a message screen whose OK button opens the
        // registration form.
        waitForActivity(MessageActivity.class);
        waitForText("ادامه ثبت نام");
        click(AppStart.top().findViewById(R.id.btn_ok));
        RegisterContractActivity a = waitForActivity(RegisterContractActivity.class);
        fillForm(a, "0012345678");
        List<String> rows = summary(a);
        // The summary has 15 rows; the last one, index 14, lists the picked services numbered from
        // 1.
        assertEquals(15, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("نام : علی", "کد ملی : 0012345678", "تاریخ تولد : 1370/6/15",
                "پست الکترونیک : ali@example.com", "آدرس محل سکونت : تهران، خیابان آزادی", "مرد : بله", "زن : خیر", "وسیله نقلیه دارم : بله")));
        // The row's own text is passed as the failure message, so a mismatch shows what the row
        // held.
        assertTrue(rows.get(14), rows.get(14).contains("1 . نصب شیرآلات"));

        submit(a);
        waitForText(state().messages.get("register_ok"));
        State.Expert e = state().expertByMobile(MOBILE);
        synchronized (state()) {
            // After a successful submit the server sets status 2 and stores the single service
            // picked in fillForm. The answers are stored by field name, and a picked option is
            // stored as "1".
            assertEquals(2, e.status_id);
            assertEquals(Arrays.asList(102), e.services);
            assertEquals("علی", e.first_name);
            assertEquals("0012345678", e.answers.get("national_code"));
            assertEquals("1370/6/15", e.answers.get("birth_date"));
            assertEquals("1", e.answers.get("gender_male"));
            assertEquals("1", e.answers.get("has_vehicle"));
            assertEquals("لوله کش با ده سال سابقه", e.answers.get("about"));
            assertEquals("تهران، خیابان آزادی", e.answers.get("address"));
        }
        // This button goes back to the splash, which for a status-2 expert now shows the
        // under-review message.
        click(a.findViewById(R.id.btn_question_submitted));
        assertTrue(AppStart.top() instanceof SplashActivity);
        waitForActivity(MessageActivity.class);
        waitForText("در حال بررسی");
    }

    /** The server refuses a national code that is not all digits; the edit fixes it; success returns after 40 s. */
    @Test
    public void rejectedFieldIsMarkedOnTheSummaryAndItsEditGoesBackToItsStep() throws Exception {
        newExpert();
        RegisterContractActivity a = start(RegisterContractActivity.class);
        // The code has 10 characters, so it passes the form's own length check, but the server
        // refuses it because it is not all digits.
        fillForm(a, "00123456ab");
        summary(a);
        submit(a);
        waitForText("تعداد 1 سوال اشتباه پاسخ داده شده");
        clickDialogButton();
        RecyclerView list = a.findViewById(R.id.snapshot_list);
        // Summary row 2 is the national code, after first name and family name. Only that row
        // shows the error marks.
        View code = row(list, 2);
        assertEquals(View.VISIBLE, code.findViewById(R.id.cl_error).getVisibility());
        assertEquals(View.VISIBLE, code.findViewById(R.id.img_status).getVisibility());
        assertFalse(row(list, 0).findViewById(R.id.cl_error).getVisibility() == View.VISIBLE);
        // A refused submit leaves the expert at status 0.
        assertEquals(0, state().expertByMobile(MOBILE).status_id);

        // Editing reopens only that step: Next carries a different label and Back is disabled.
        // Next then returns straight to the summary.
        click(row(list, 2).findViewById(R.id.btn_edit));
        waitForTitle(a, "مشخصات فردی");
        assertEquals("ثبت تغییرات", ((TextView) a.findViewById(R.id.btn_next)).getText().toString());
        assertFalse(a.findViewById(R.id.btn_back).isEnabled());
        fill(a, null, null, "0012345678");
        next(a);
        assertTrue(summary(a).contains("کد ملی : 0012345678"));
        submit(a);
        waitForText(state().messages.get("register_ok"));
        assertEquals(2, state().expertByMobile(MOBILE).status_id);

        // Advances the main looper's clock by 40 seconds so the delayed work posted after success
        // runs. Afterwards no registration screen may remain in the stack.
        shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.SECONDS);
        waitForActivity(MessageActivity.class);
        for (org.robolectric.android.controller.ActivityController<?> c : AppStart.stack) {
            assertFalse(c.get() instanceof RegisterContractActivity);
        }
    }

    // ---- helpers shared with RegisterContractRulesTest ----

    /** A new expert (status 0) signed in. */
    static void newExpert() {
        // The expert is added under the state's lock before signing in, so the server already
        // knows the mobile number.
        synchronized (state()) {
            State.Expert e = new State.Expert();
            e.id = 50;
            e.mobile = MOBILE;
            e.status_id = 0;
            state().experts.add(e);
        }
        signIn(MOBILE);
    }

    /** Fills every step of the seed form as a person would, ending on the summary. */
    static void fillForm(Activity a, String nationalCode) throws Exception {
        waitForTitle(a, "مشخصات فردی");
        // Values go to rows in order: first name, family name, national code and a fourth row.
        fill(a, "علی", "رضایی", nationalCode, "5");
        next(a);
        waitForTitle(a, "تاریخ تولد");
        date(a, "15", "6", "1370");
        next(a);
        waitForTitle(a, "راه های ارتباطی");
        fill(a, "ali@example.com", "02112345678", null, "تهران، خیابان آزادی");
        next(a);
        waitForTitle(a, "جنسیت");
        // Picks the first option in the gender step, stored at the server as gender_male = 1.
        click(row(a.findViewById(R.id.list), 0));
        next(a);
        waitForTitle(a, "سایر اطلاعات");
        // Row 0 is the vehicle option and row 1 the free text stored as "about".
        click(row(a.findViewById(R.id.list), 0));
        fill(a, null, "لوله کش با ده سال سابقه");
        next(a);
        waitForTitle(a, "انتخاب خدمات");
        RecyclerView services = a.findViewById(R.id.list_service);
        // The first two clicks go down into the first category and sub-category; the third checks
        // the second leaf service, which the server stores as 102.
        click(row(services, 0));
        click(row(services, 0));
        click(row(services, 1));
        next(a);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_title)).getText().toString();
    }

    static void waitForTitle(Activity a, String title) throws Exception {
        // Waits for both the title and a visible Next, so the test never acts on a step that is
        // still coming in.
        AppStart.waitFor(() -> title(a).equals(title) && a.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
    }

    /** The row at the position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) throws Exception {
        // The scroll is repeated on each poll until the row is bound;
        // findViewHolderForAdapterPosition returns null for a row not laid out.
        AppStart.waitFor(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the fields of the current step's rows; null skips a row. */
    static void fill(Activity a, String... values) throws Exception {
        // Value i goes to row i of the current step, so the number of values must not exceed its
        // rows.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                type(row(a.findViewById(R.id.list), i).findViewById(R.id.txt_value), values[i]);
            }
        }
    }

    static void date(Activity a, String day, String month, String year) {
        type(a.findViewById(R.id.txt_day), day);
        type(a.findViewById(R.id.txt_mount), month);
        type(a.findViewById(R.id.txt_year), year);
    }

    /** Presses Next, which a person can only do while it is enabled. */
    static void next(Activity a) {
        View next = a.findViewById(R.id.btn_next);
        // A disabled Next fails the test here with a clear message.
        assertTrue("Next is disabled", next.isEnabled());
        click(next);
    }

    /** Waits for the summary and returns its rows' texts. */
    static List<String> summary(Activity a) throws Exception {
        View snapshot = a.findViewById(R.id.type_snapshot);
        // The summary fades in; the test waits until it is both visible and fully opaque before
        // reading the rows.
        AppStart.waitFor(() -> snapshot.getVisibility() == View.VISIBLE && snapshot.getAlpha() >= 1);
        RecyclerView list = a.findViewById(R.id.snapshot_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) row(list, i).findViewById(R.id.txt_title)).getText().toString());
        }
        return rows;
    }

    /** The summary's Next sends the answers once the summary has fully shown. */
    static void submit(Activity a) throws Exception {
        View snapshot = a.findViewById(R.id.type_snapshot);
        // Only the alpha is checked here, since the summary is already visible by the time this is
        // called.
        AppStart.waitFor(() -> snapshot.getAlpha() >= 1);
        next(a);
    }
}
