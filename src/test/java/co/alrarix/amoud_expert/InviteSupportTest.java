/*
 * Drives the signed-in main screen to the invite and support screens and checks the intents they
 * hand to other apps. Both tests get there through mainScreen, which signs the expert in, starts
 * the splash and waits for the main screen, and then they click through the UI. Each outgoing
 * intent is read from AppStart.external, where the newest entry sits last. The invite test also
 * pauses the top screen and steps the host to show that an image's fade holds still, and the
 * support test checks each contact row's intent and the total number of starts.
 */
package co.alrarix.amoud_expert;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import co.alrarix.amoud_expert.activities.InviteFriendActivity;
import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.activities.SupportActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J13 and J14: the invite screen shares, the support screen's rows reach other apps. */
public class InviteSupportTest extends AppTestSupport {

    private static MainActivity mainScreen() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        return waitForActivity(MainActivity.class);
    }

    /**
     * Reads the newest recorded outgoing intent from the end of AppStart.external, so a call made
     * right after a click sees that click's intent; an empty list would make the index -1 and
     * throw.
     */
    private static Intent lastExternal() {
        return AppStart.external.get(AppStart.external.size() - 1);
    }

    @Test
    public void inviteShowsTheServersTextAndSharesAnInvitation() throws Exception {
        MainActivity main = mainScreen();
        click(main.findViewById(R.id.btn_nav_account));
        click(main.findViewById(R.id.btn_3_invite));
        InviteFriendActivity invite = waitForActivity(InviteFriendActivity.class);
        waitForText("با نصب برنامه متخصصان، به جمع متخصصان ما بپیوندید و سفارش دریافت کنید.");
        click(invite.findViewById(R.id.btn_invite_action));
        // The share button wraps its intent in a chooser, so the ACTION_SEND intent with the text
        // travels inside it as EXTRA_INTENT.
        Intent chooser = lastExternal();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        // the cross-fade stops while the screen is away
        AppStart.stack.get(AppStart.stack.size() - 1).pause();
        // The alpha is read after the pause, and the two host steps that follow would move a
        // running fade, so equality with zero tolerance shows that the fade stopped.
        View image = invite.findViewById(R.id.invite_box_img_2);
        float alpha = image.getAlpha();
        AppStart.step();
        AppStart.step();
        assertEquals(alpha, image.getAlpha(), 0f);
    }

    @Test
    public void supportShowsTheContactsAndEachRowReachesItsApp() throws Exception {
        MainActivity main = mainScreen();
        click(main.findViewById(R.id.node_5));
        SupportActivity support = waitForActivity(SupportActivity.class);
        String shown = shown();
        // Each of the four contacts must appear somewhere in the screen's visible text; the text
        // is passed as the message so a failure names the missing contact.
        for (String text : new String[]{"02100000001", "09120000099", "example.com/expert", "support@example.com"}) {
            assertTrue(text, shown.contains(text));
        }
        click(support.findViewById(R.id.cl_node1));
        assertEquals(Intent.ACTION_DIAL, lastExternal().getAction());
        assertEquals("tel:02100000001", lastExternal().getDataString());
        // The fourth row dials the second number; its action was already shown to be ACTION_DIAL
        // for the first row, so only the data is checked here.
        click(support.findViewById(R.id.cl_node4));
        assertEquals("tel:09120000099", lastExternal().getDataString());
        click(support.findViewById(R.id.cl_node2));
        assertEquals(Intent.ACTION_VIEW, lastExternal().getAction());
        assertEquals("https://example.com/expert", lastExternal().getDataString());
        // The mail row also goes through a chooser, so the ACTION_SEND intent and its address
        // array are read from the chooser's EXTRA_INTENT.
        click(support.findViewById(R.id.cl_node3));
        Intent mail = lastExternal().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(support.findViewById(R.id.btn_telegram));
        assertEquals("https://t.me/expert_support", lastExternal().getDataString());
        click(support.findViewById(R.id.btn_insta));
        assertEquals("https://instagram.com/expert_support", lastExternal().getDataString());
        // There are six row clicks above, so a total of six recorded starts matches one start per
        // click.
        assertEquals(6, AppStart.external.size());
    }
}
