package co.alrarix.amoud_expert;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import co.alrarix.amoud_expert.activities.NumberValidationActivity;
import co.alrarix.amoud_expert.activities.SignUpActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: a mobile number asks the server for an SMS code and opens the code screen. */
public class SignUpTest extends AppTestSupport {

    private static final String NUMBER = "09121234567";

    /** Steps until a line that the screen shows (a snackbar) is exactly this one. */
    static void waitForLine(String line) throws Exception {
        AppStart.waitFor(() -> Arrays.asList(shown().split("\n")).contains(line));
    }

    /** Types the entry, taps the button and waits for the line to show, then for it to go. */
    private static void submit(SignUpActivity activity, String entry, String line) throws Exception {
        type(activity.findViewById(R.id.input_box_number), entry);
        click(activity.findViewById(R.id.btn_submit));
        waitForLine(line);
        // Lets the snackbar time out, so the next entry's message is its own.
        for (int i = 0; i < 20 && shown().contains(line); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertFalse(shown().contains(line));
    }

    @Test
    public void numberGetsAnSmsCodeAndOpensTheCodeScreen() throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp.findViewById(R.id.input_box_number), NUMBER);
        click(signUp.findViewById(R.id.btn_submit));
        NumberValidationActivity codeScreen = waitForActivity(NumberValidationActivity.class);
        assertEquals(NUMBER, codeScreen.getIntent().getStringExtra("NUMBER"));
        assertEquals(NUMBER, ((TextView) codeScreen.findViewById(R.id.user_number)).getText().toString());
        synchronized (state()) {
            assertEquals("sms", state().codes.get(NUMBER).type);
            assertEquals(6, state().lastCode(NUMBER).length());
        }
    }

    @Test
    public void otherEntriesAreRefusedWithoutAsking() throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class);
        for (String entry : new String[]{"", "0912123456", "091212345678", "19121234567", "9121234567"}) {
            submit(signUp, entry, "شماره صحیح نیست");
        }
        assertSame(signUp, AppStart.top());
        synchronized (state()) {
            assertTrue(state().codes.isEmpty());
        }
    }

    @Test
    public void refusedOrFailedRequestShowsItsMessage() throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class);
        // Eleven characters starting 09 that the server refuses.
        submit(signUp, "0912-345678", "خطا در ثبت شماره");
        assertTrue(signUp.findViewById(R.id.btn_submit).isEnabled());
        AppStart.backend.stop();
        submit(signUp, NUMBER, "خطا در ثبت شماره لطفا دوباره تلاش کنید.");
        assertTrue(signUp.findViewById(R.id.btn_submit).isEnabled());
        assertSame(signUp, AppStart.top());
    }
}
