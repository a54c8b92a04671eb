/*
 * The tests open a request's detail screen by its subId extra and check the text and colours it
 * shows. They type into the bid fields and press the action buttons, then read the result back
 * from the backend state under its lock. Status actions are opened on top of a main screen reached
 * through the splash, because a confirmed action returns to that main screen.
 */
package co.alrarix.amoud_expert;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.activities.SubmissionInfoActivity;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J10: a request's details, the bid and the status actions. */
public class SubmissionInfoTest extends AppTestSupport {

    /**
     * This waits until the parent layout is shown, which the tests use as the sign that the
     * request's details have loaded.
     */
    private static SubmissionInfoActivity open(int id) throws Exception {
        SubmissionInfoActivity a = start(new Intent(AppStart.app(), SubmissionInfoActivity.class).putExtra("subId", id));
        AppStart.waitFor(() -> a.findViewById(R.id.clParent).isShown());
        return a;
    }

    private static String text(SubmissionInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the bid made by expert 1 on the given submission, or null if there is none. It reads
     * under the state's lock, as every other access here does.
     */
    private static State.Bid bid(int submission) {
        synchronized (state()) {
            for (State.Bid b : state().submission(submission).bids) {
                if (b.expert_id == 1) {
                    return b;
                }
            }
            return null;
        }
    }

    @Test
    public void showsTheRequestAndSendsANewBid() throws Exception {
        signIn("09120000001");
        SubmissionInfoActivity a = open(1001);
        assertEquals("لوله کشی", text(a, R.id.txt_panel_info_title));
        assertEquals("نام کارفرما : سارا محمدی", text(a, R.id.clPanelUserInfoName));
        assertEquals("جدید", text(a, R.id.txt_panel_main_status));
        assertEquals(Color.parseColor("#2196F3"),
                ((ColorDrawable) a.findViewById(R.id.txt_panel_main_status).getBackground()).getColor());
        String info = text(a, R.id.txtPanelTopInfo);
        assertTrue(info, info.contains("کد ثبت سفارش : 1001\nخدمات انتخاب شده : رفع نشتی لوله\n"
                + "آدرس : تهران، خیابان ولیعصر، کوچه نسترن، پلاک 4\n"
                + "تاریخ انجام درخواست : 1403/03/20\nزمان انجام درخواست : 10:00"));
        waitForText("محل نشتی : آشپزخانه \u060c حمام");
        assertTrue(shown().contains("توضیحات : زیر سینک آب چکه می کند."));
        // The avatar counts as loaded once the image view holds a bitmap drawable.
        AppStart.waitFor(() -> ((ImageView) a.findViewById(R.id.clPanelUserInfoAvatar)).getDrawable() instanceof BitmapDrawable);

        type(a.findViewById(R.id.etPrice), "1250000");
        // The field adds thousands separators while typing, but the amount stored at the server
        // (checked below) is the plain digits "1250000".
        assertEquals("1,250,000", text(a, R.id.etPrice));
        // The words are the amount divided by ten: 1,250,000 becomes 125,000 toman.
        assertEquals("مبلغ : صد و بیست و پنج هزار تومان", text(a, R.id.tvBidPriceToman));
        type(a.findViewById(R.id.etDetails), "با لوازم");
        click(a.findViewById(R.id.btn_bid));
        waitForText("پیشنهاد قیمت شما ثبت شد.");
        State.Bid b = bid(1001);
        assertEquals("1250000", b.amount);
        assertEquals("با لوازم", b.description);
        assertEquals("pending", b.status);
    }

    @Test
    public void ownBidIsShownAndOnlyAChangedBidIsSent() throws Exception {
        signIn("09120000001");
        SubmissionInfoActivity a = open(1005);
        assertEquals("1,500,000", text(a, R.id.etPrice));
        assertEquals("همراه با تعویض لوله", text(a, R.id.etDetails));
        assertEquals("پیشنهاد قیمت جدید", text(a, R.id.btn_bid));
        // For the same reason, the saved bid of 1,500,000 reads as 150,000 toman.
        assertEquals("مبلغ : صد و پنجاه هزار تومان", text(a, R.id.tvBidPriceToman));

        // An empty amount is refused before anything is sent.
        type(a.findViewById(R.id.etPrice), "");
        assertEquals("مبلغ پیشنهادی شما : صفر تومان", text(a, R.id.tvBidPriceToman));
        // If the dialog count is unchanged after the click and eight steps, no confirmation or
        // result dialog was opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(a.findViewById(R.id.btn_bid));
        steps(8);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The same amount and description as the last bid is refused.
        type(a.findViewById(R.id.etPrice), "1500000");
        click(a.findViewById(R.id.btn_bid));
        waitForText("امکان ارسال پیشنهاد تکراری وجود ندارد");
        steps(8);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The stored bid keeps its old creation time, so the server took no new bid.
        assertEquals("1403/03/14 12:00", bid(1005).created_at);

        // A changed description makes it a new bid.
        type(a.findViewById(R.id.etDetails), "بدون تعویض لوله");
        click(a.findViewById(R.id.btn_bid));
        waitForText("پیشنهاد قیمت شما به روز شد.");
        assertEquals("بدون تعویض لوله", bid(1005).description);
        // Only the description changed, so the amount stays as it was.
        assertEquals("1500000", bid(1005).amount);
    }

    private static void steps(int n) {
        for (int i = 0; i < n; i++) {
            AppStart.step();
        }
    }

    /**
     * This reaches the main screen through the splash and lets pending work settle, so that status
     * actions have a screen to return to.
     */
    private static MainActivity openMain() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        MainActivity main = waitForActivity(MainActivity.class);
        AppStart.settle();
        return main;
    }

    private static String status(int id) {
        synchronized (state()) {
            return state().submission(id).status;
        }
    }

    @Test
    public void startAsksToConfirmThenReturnsToTheRequestsPage() throws Exception {
        MainActivity main = openMain();
        click(main.findViewById(R.id.btn_nav_account));
        // After tapping the account tab the pager is on item 0. After the job starts it must move
        // to item 2.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        SubmissionInfoActivity a = open(1007);
        // Request 1007 is accepted, so only start and cancel are offered. Bid and finish are
        // hidden.
        assertTrue(a.findViewById(R.id.btn_start).isShown());
        assertTrue(a.findViewById(R.id.btn_cancel).isShown());
        assertFalse(a.findViewById(R.id.btn_finish).isShown());
        assertFalse(a.findViewById(R.id.btn_bid).isShown());

        click(a.findViewById(R.id.btn_call_user));
        // This is the last intent the app sent outside itself.
        Intent dial = AppStart.external.get(AppStart.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09350000001", dial.getData().toString());

        click(a.findViewById(R.id.btn_start));
        waitForText("آیا از شروع به کار کردن این درخواست اطمینان دارید ؟");
        // The status does not change while the confirmation is open. It changes only when the
        // dialog button is pressed.
        assertEquals("accepted", status(1007));
        clickDialogButton();
        waitForActivity(MainActivity.class);
        waitForText("انجام سفارش آغاز شد.");
        assertEquals("started", status(1007));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void finishAndCancelChangeTheStatusAtTheServer() throws Exception {
        openMain();
        open(1008);
        // The value from open is not kept, so the current top activity is used instead.
        click(AppStart.top().findViewById(R.id.btn_finish));
        waitForText("ایا از به اتمام رساندن این درخواست اطمینان دارید ؟");
        clickDialogButton();
        waitForActivity(MainActivity.class);
        waitForText("سفارش با موفقیت به پایان رسید.");
        assertEquals("completed", status(1008));

        // Request 1007 is still accepted here, so it can be cancelled.
        open(1007);
        click(AppStart.top().findViewById(R.id.btn_cancel));
        waitForText("آیا از لغو این درخواست اطمینان دارید ؟");
        clickDialogButton();
        waitForActivity(MainActivity.class);
        waitForText("سفارش لغو شد.");
        assertEquals("cancelled", status(1007));
    }

    @Test
    public void missingIdShowsInvalidId() throws Exception {
        signIn("09120000001");
        // The activity is started with no subId extra.
        start(SubmissionInfoActivity.class);
        waitForText("Invalid Id");
    }
}
