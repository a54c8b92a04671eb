/*
 * Drives the profile screen against the stub backend's shared state. Each test signs in one
 * expert, runs the splash until the main screen is up, and then starts the profile screen
 * directly. The first test changes the expert at the server before opening the screen and checks
 * that the screen shows the new data. It then checks the active services, grouped under headers,
 * picks services in the new-service picker and checks what the server recorded. The second test
 * submits with nothing picked and checks that the screen stays open.
 */
package co.alrarix.amoud_expert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.ProfileManagerActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J11: the profile, its active services and the request for new ones. */
public class ProfileManagerTest extends AppTestSupport {

    /**
     * needRefresh is a static field, so its value outlives a test in the same JVM; setting it
     * before every test makes each one fetch the profile again.
     */
    @Before
    public void newProcess() {
        // A new process: the profile is fetched again.
        ProfileManagerActivity.needRefresh = true;
    }

    /**
     * The order matters: sign in, let the splash reach the main screen, settle pending work, and
     * only then start the profile screen, so it opens on top of a loaded main screen. Returns the
     * started profile activity.
     */
    private static ProfileManagerActivity openProfile() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        waitForActivity(MainActivity.class);
        AppStart.settle();
        return start(new Intent(AppStart.app(), ProfileManagerActivity.class));
    }

    /**
     * Depth-first search of the view tree for the first TextView whose whole text equals the given
     * text; returns null when no view matches.
     */
    private static TextView row(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // Children are searched in index order, so when two rows carry the same text the one
        // earlier in the tree is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Assumes the view with this id is a TextView; any other view type throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRefreshedProfileAndRequestsPickedServices() throws Exception {
        // Changed at the server after the start-up data was loaded.
        synchronized (state()) {
            // Both changes are made under the state's lock, as the other tests here do. The screen
            // has not been opened yet, so it can only show them by fetching the profile anew.
            state().expertByMobile("09120000001").first_name = "علیرضا";
            state().expertByMobile("09120000001").services.add(201);
        }
        ProfileManagerActivity a = openProfile();
        // The refreshed profile arrives asynchronously, so the test waits for the new first name;
        // the family name was not changed and can then be asserted at once.
        AppStart.waitFor(() -> text(a, R.id.txt_name).equals("علیرضا"));
        assertEquals("رضایی", text(a, R.id.txt_family));
        assertEquals("09120000001", text(a, R.id.txt_phone_number));
        View active = a.findViewById(R.id.rvActiveServices);
        // AppStart.texts flattens the list's texts in order; eight here means three group headers,
        // each followed by its services.
        AppStart.waitFor(() -> AppStart.texts(active).size() == 8);
        assertEquals(Arrays.asList("خدمات ساختمان - لوله کشی : ", "رفع نشتی لوله", "نصب شیرآلات", "لوله بازکنی",
                "خدمات ساختمان - برق کاری : ", "سیم کشی ساختمان", "نظافت - نظافت منزل : ", "نظافت کامل منزل"),
                AppStart.texts(active));

        // The new-service panel is hidden at first. The same button first opens the picker and
        // then, at its second press below, submits the choice.
        assertFalse(a.findViewById(R.id.parentNewService).isShown());
        click(a.findViewById(R.id.btnAddNewServices));
        View picker = a.findViewById(R.id.rvNewServices);
        AppStart.waitFor(() -> AppStart.texts(picker).size() == 10);
        assertEquals(Arrays.asList("برق کاری", "نصب روشنایی", "نظافت منزل", "شستشوی مبلمان", "قالیشویی",
                "شستشوی فرش", "رفوی فرش", "تعمیر یخچال", "شارژ گاز یخچال", "تعویض کمپرسور"),
                AppStart.texts(picker));
        // Four clicks on three distinct rows: the repeated row is toggled off again, so two
        // services stay picked. This matches the count of 2 in the message and the two ids stored
        // at the server.
        click(row(picker, "نصب روشنایی"));
        click(row(picker, "رفوی فرش"));
        click(row(picker, "شستشوی مبلمان"));
        click(row(picker, "رفوی فرش"));
        click(a.findViewById(R.id.btnAddNewServices));
        waitForText("درخواست شما برای 2 خدمت جدید ثبت شد و پس از بررسی فعال می شود.");
        synchronized (state()) {
            // List equality checks the order as well, so the server must hold 105 before 202.
            assertEquals(Arrays.asList(105, 202), state().expertByMobile("09120000001").requested_services);
        }
        // Dismissing the confirmation dialog leads back to the main screen.
        clickDialogButton();
        waitForActivity(MainActivity.class);
    }

    @Test
    public void refusedRequestShowsTheMessageAndKeepsTheScreen() throws Exception {
        ProfileManagerActivity a = openProfile();
        click(a.findViewById(R.id.btnAddNewServices));
        // The first press opens the empty picker; the second submits with no service picked.
        click(a.findViewById(R.id.btnAddNewServices));
        waitForText("هیچ خدمتی انتخاب نشده است.");
        clickDialogButton();
        // Runs AppStart.step five times so that any late navigation or finish would happen before
        // the screen is checked.
        for (int i = 0; i < 5; i++) {
            AppStart.step();
        }
        assertSame(a, AppStart.top());
        assertFalse(a.isFinishing());
        // The refused request must leave the expert's requested list at the server empty.
        assertTrue(state().expertByMobile("09120000001").requested_services.isEmpty());
    }
}
