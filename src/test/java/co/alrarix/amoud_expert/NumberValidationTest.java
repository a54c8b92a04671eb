/*
 * Tests the SMS code screen through the whole sign-in path. codeScreen types a number into the
 * sign-up screen and submits it, which makes the backend issue a code, and then returns the code
 * screen. The tests read the issued code from the shared backend state, type it or a wrong one,
 * and compare the token stored by the app with the backend's token map and the code's used flag.
 * Other cases cover a code refused before any request, a send that fails while the backend is
 * stopped and succeeds after a restart on the same port, and the 60-second countdown driven by
 * idling the main looper.
 */
package co.alrarix.amoud_expert;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.NumberValidationActivity;
import co.alrarix.amoud_expert.activities.SignUpActivity;
import stub.backend.BackendServer;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the SMS code signs the expert in; wrong, short and late codes. */
public class NumberValidationTest extends AppTestSupport {

    /**
     * The seed expert's number, the same one the main screen tests sign in with.
     */
    private static final String ACTIVE = "09120000001";

    /** Signs up with the number as a person would and returns the code screen. */
    private static NumberValidationActivity codeScreen(String number) throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp.findViewById(R.id.input_box_number), number);
        click(signUp.findViewById(R.id.btn_submit));
        return waitForActivity(NumberValidationActivity.class);
    }

    /**
     * Moves the main looper's clock forward by this many seconds and runs every message due in
     * that span, which fires the countdown's ticks without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void sixthDigitSendsTheCodeAndTheSplashLoadsTheExpert() throws Exception {
        String number = "09120000002";
        NumberValidationActivity screen = codeScreen(number);
        // Typing the sixth digit sends the code with no button press; lastCode gives the code the
        // backend issued for this number.
        type(screen.findViewById(R.id.input_box_number), state().lastCode(number));
        waitForActivity(MainActivity.class);
        String token = storedToken();
        synchronized (state()) {
            // The token the app stored must map to this expert's id in the backend, and the code
            // must be marked used.
            assertEquals(state().expertByMobile(number).id, (int) state().tokens.get(token));
            assertTrue(state().codes.get(number).used);
        }
        // Only the splash loads the expert's data.
        assertEquals(number, AppDataManager.getUserExpertInfo().getMobileNumber());
    }

    @Test
    public void shortCodeIsRefusedBeforeSendingAndWrongCodeShowsItsMessage() throws Exception {
        NumberValidationActivity screen = codeScreen(ACTIVE);
        View field = screen.findViewById(R.id.input_box_number);
        // The latest dialog is kept so that the later assertSame can show no new one appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        type(field, "12345");
        click(screen.findViewById(R.id.btn_submit));
        waitForText("شماره وارد شده صحیح نیست");
        // Sending would have shown a new progress dialog.
        assertSame(before, ShadowDialog.getLatestDialog());

        String live = state().lastCode(ACTIVE);
        // Types a six-digit code that is sure to differ from the live one: 222222 if the live code
        // is 111111, otherwise 111111.
        type(field, live.equals("111111") ? "222222" : "111111");
        SignUpTest.waitForLine("کد اشتباه است");
        // After the wrong code the app stays on the code screen with no stored token, and the
        // backend holds no tokens and still has the code unused.
        assertSame(screen, AppStart.top());
        assertEquals("", storedToken());
        synchronized (state()) {
            assertTrue(state().tokens.isEmpty());
            assertFalse(state().codes.get(ACTIVE).used);
        }
    }

    @Test
    public void buttonSendsTheCodeAgainAfterAFailedSend() throws Exception {
        NumberValidationActivity screen = codeScreen(ACTIVE);
        // The issued code is kept before the server stops so it can be put back after the restart.
        State.Code code = state().codes.get(ACTIVE);
        int port = AppStart.backend.port();
        // With the backend stopped, the automatic send after the sixth digit fails and shows the
        // retry message.
        AppStart.backend.stop();
        type(screen.findViewById(R.id.input_box_number), code.code);
        SignUpTest.waitForLine("خطا در فعال سازی لطفا دوباره تلاش کنید.");
        assertEquals("", storedToken());

        // The new server takes the same port so the app's requests reach it again, and the saved
        // code is restored so the digits still in the field are accepted when the button resends
        // them.
        AppStart.backend = BackendServer.start(port, null);
        synchronized (state()) {
            state().codes.put(ACTIVE, code);
        }
        click(screen.findViewById(R.id.btn_submit));
        waitForActivity(MainActivity.class);
        synchronized (state()) {
            assertTrue(state().tokens.containsKey(storedToken()));
        }
    }

    /** The labels the counter shows over 61 s of looper time, each once, without a leading 01:00. */
    private static List<String> labels(TextView counter) {
        // Takes 610 samples 100 ms apart, which covers 61 s; a label is kept only when it differs
        // from the previous one, so each second's repeated readings collapse into one entry.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 610; i++) {
            String label = counter.getText().toString();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(label)) {
                seen.add(label);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // Under the host the clock has moved a little by the first tick, which then shows 00:59.
        seen.remove("01:00");
        return seen;
    }

    @Test
    public void afterTheCountdownVoiceAsksANewCodeAndResendGoesBack() throws Exception {
        String number = "09121234567";
        NumberValidationActivity screen = codeScreen(number);
        TextView counter = screen.findViewById(R.id.txt_counter);
        View resend = screen.findViewById(R.id.btn_resend);
        View field = screen.findViewById(R.id.input_box_number);
        // Neither resend nor back leaves while the countdown runs.
        resend.performClick();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // After 61 s the label reads 00:00 and the code field is disabled, so only a new code lets
        // the expert go on.
        idle(61);
        assertEquals("00:00", counter.getText().toString());
        assertFalse(field.isEnabled());

        // The SMS code is kept to show that the voice request issues a different one.
        String smsCode = state().lastCode(number);
        click(screen.findViewById(R.id.btn_send_voice));
        // The voice request restarts the countdown, so the wait ends once the label leaves 00:00.
        AppStart.waitFor(() -> !counter.getText().toString().equals("00:00"));
        assertTrue(field.isEnabled());
        synchronized (state()) {
            assertEquals("otp", state().codes.get(number).type);
            assertNotEquals(smsCode, state().codes.get(number).code);
        }
        // A resend press right after the restart is ignored while the countdown runs, as it was
        // before.
        resend.performClick();
        assertFalse(screen.isFinishing());
        // The expected labels run from 00:59 down to 00:00, sixty in all; %02d pads 5 to "05".
        List<String> expected = new ArrayList<>();
        for (int s = 59; s >= 0; s--) {
            expected.add(String.format("00:%02d", s));
        }
        assertEquals(expected, labels(counter));

        // Once the countdown has ended, resend returns to the sign-up screen.
        click(resend);
        assertTrue(AppStart.top() instanceof SignUpActivity);
    }
}
