package co.alrarix.amoud_expert;

import android.view.View;

import org.junit.Test;

import co.alrarix.amoud_expert.activities.IncreaseCreditActivity;
import co.alrarix.amoud_expert.activities.InviteFriendActivity;
import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.ProfileManagerActivity;
import co.alrarix.amoud_expert.activities.SignUpActivity;
import co.alrarix.amoud_expert.fragments.AccountManagerFragment;

import static co.alrarix.amoud_expert.MainScreenTest.openMain;
import static co.alrarix.amoud_expert.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J9: the account page's entries and the sign-out. */
public class AccountTest extends AppTestSupport {

    private MainActivity main;
    private View view;

    /**
     * Keeps the main activity and the account fragment's view, so each test can find the entries
     * and the sign-out panel in them.
     */
    private void openAccount() throws Exception {
        main = openMain();
        click(main.findViewById(R.id.btn_nav_account));
        view = page(main, AccountManagerFragment.class).getView();
    }

    /**
     * Presses back on whichever screen an entry opened, then steps until MainActivity is on top
     * again.
     */
    private void goBack() throws Exception {
        AppStart.top().onBackPressed();
        waitForActivity(MainActivity.class);
    }

    @Test
    public void entriesOpenTheirScreensAndConfirmedExitSignsOut() throws Exception {
        openAccount();
        click(view.findViewById(R.id.btn_1_profile));
        waitForActivity(ProfileManagerActivity.class);
        goBack();
        click(view.findViewById(R.id.btn_3_invite));
        waitForActivity(InviteFriendActivity.class);
        goBack();

        View panel = view.findViewById(R.id.frag_sign_out);
        click(view.findViewById(R.id.btn_4_exit));
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(view.findViewById(R.id.btn_sign_out_cancel));
        // Cancel leaves the panel INVISIBLE rather than GONE, and the test steps until that holds
        // instead of checking it once.
        AppStart.waitFor(() -> panel.getVisibility() == View.INVISIBLE);
        View balance = view.findViewById(R.id.btn_2_balance);
        assertEquals(View.VISIBLE, balance.getVisibility());
        click(balance);
        waitForActivity(IncreaseCreditActivity.class);
        goBack();

        click(view.findViewById(R.id.btn_4_exit));
        click(view.findViewById(R.id.btn_sign_out_ok));
        waitForActivity(SignUpActivity.class);
        // The key follows signIn's "test-token-" plus mobile form, and the map is read under the
        // state's lock, as signIn writes it.
        synchronized (state()) {
            assertFalse(state().tokens.containsKey("test-token-09120000001"));
        }
        assertEquals("", storedToken());
    }

    @Test
    public void signOutAnsweredAfterTheMainScreenClosedStillSignsOut() throws Exception {
        openAccount();
        click(view.findViewById(R.id.btn_4_exit));
        // performClick runs without a step, so the reply is still pending when the main controller
        // is destroyed by hand; the answer therefore arrives after the screen that asked is gone.
        view.findViewById(R.id.btn_sign_out_ok).performClick();
        AppStart.stack.remove(AppStart.stack.size() - 1).pause().stop().destroy();
        waitForActivity(SignUpActivity.class);
        assertEquals("", storedToken());
    }

    @Test
    public void backClosesThePanelAndARefusedSignOutKeepsTheSession() throws Exception {
        openAccount();
        View panel = view.findViewById(R.id.frag_sign_out);
        click(view.findViewById(R.id.btn_4_exit));
        main.onBackPressed();
        AppStart.waitFor(() -> panel.getVisibility() == View.INVISIBLE);
        assertEquals(MainActivity.STATE_FRAG_ACCOUNT, MainActivity.fragCurrentState);
        assertFalse(main.isFinishing());

        // With no live token on the server the sign-out is refused, so settle shows no new screen
        // and the database keeps its token.
        synchronized (state()) {
            state().tokens.clear();
        }
        click(view.findViewById(R.id.btn_4_exit));
        click(view.findViewById(R.id.btn_sign_out_ok));
        AppStart.settle();
        assertTrue(AppStart.top() instanceof MainActivity);
        assertEquals("test-token-09120000001", storedToken());
    }
}
