package co.alrarix.amoud_expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.PageViewerActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.activities.SupportActivity;
import co.alrarix.amoud_expert.activities.UpdateAppActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the main screen's pages, drawer, update buttons, double back and push token. */
public class MainScreenTest extends AppTestSupport {

    /**
     * Signs the seed expert in and lets the splash open the main screen, as the app does. A new
     * process starts with no cached requests and no loading dialog (an earlier test's one is
     * bound to a window this host has dropped).
     */
    static MainActivity openMain() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        MainActivity main = waitForActivity(MainActivity.class);
        AppStart.settle();
        return main;
    }

    /** Drags a finger across the view in steps, as a person swipes, then lets the app settle. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x2, y2, 0));
        for (int i = 0; i < 10; i++) {
            AppStart.step();
        }
    }

    /**
     * Pulls the list down from its top, as a person asks for a refresh. The list's drag also asks
     * for its next page when it fits the screen, and a refresh is dropped while that page loads,
     * so callers reach the last page first.
     */
    static void pullToRefresh(View swipeLayout) {
        drag(swipeLayout, swipeLayout.getWidth() / 2f, 10, swipeLayout.getWidth() / 2f, swipeLayout.getHeight() * 0.9f);
        // The host runs the spinner's move but never tells the view it ended, which a device's
        // draw pass does; that end is what hands the refresh to the app.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipeLayout, "mCircleView"), "onAnimationEnd");
        AppStart.step();
    }

    /** Scrolls the list up to its end, as a person reaches its bottom. */
    static void scrollToEnd(RecyclerView list) {
        float x = list.getWidth() / 2f;
        do {
            drag(list, x, list.getHeight() * 0.9f, x, list.getHeight() * 0.1f);
        } while (list.canScrollVertically(1));
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F page(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not on the main screen");
    }

    /** The request codes of the rows laid out on screen, top first. */
    static List<Integer> rows(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView code = list.getChildAt(i).findViewById(R.id.txt_request_code);
            ids.add(Integer.parseInt(code.getText().toString().replaceAll("\\D", "")));
        }
        return ids;
    }

    private static String title(MainActivity main) {
        TextView t = main.findViewById(R.id.app_bar_title);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static Intent opened(MainActivity main, int node) {
        main.findViewById(node).performClick();
        return shadowOf(AppStart.app()).getNextStartedActivity();
    }

    @Test
    public void pagesSwitchFromTheBarAndBySwipingAndThePushTokenReachesTheServer() throws Exception {
        MainActivity main = openMain();
        // an answer within 50 ms hides the loading dialog before its logos show
        MainActivity.showProgressDialog(main);
        MainActivity.hideProgressDialog();
        AppStart.step();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("درخواست ها", title(main));
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.app_bar_btn_download).getVisibility());

        click(main.findViewById(R.id.btn_nav_account));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("", title(main));
        click(main.findViewById(R.id.btn_nav_pending));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("پیشنهاد ها", title(main));

        float y = pager.getHeight() / 2f;
        drag(pager, pager.getWidth() * 0.9f, y, pager.getWidth() * 0.1f, y);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("درخواست ها", title(main));
        drag(pager, pager.getWidth() * 0.1f, y, pager.getWidth() * 0.9f, y);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("پیشنهاد ها", title(main));

        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        AppStart.waitFor(() -> {
            synchronized (state()) {
                return token.equals(state().lastPushToken);
            }
        });
        synchronized (state()) {
            assertEquals(token, state().expertByMobile("09120000001").push_token);
        }
        assertEquals(token, main.getPreferences(Context.MODE_PRIVATE).getString("fb", null));
    }

    @Test
    public void drawerShowsTheExpertAndOpensItsPages() throws Exception {
        MainActivity main = openMain();
        ImageView avatar = main.findViewById(R.id.img_drawer_avatar);
        Drawable placeholder = avatar.getDrawable();
        click(main.findViewById(R.id.btn_nav_account));
        click(main.findViewById(R.id.app_bar_btn_drawer));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        AppStart.waitFor(() -> {
            drawer.computeScroll(); // the host draws no frames; a device's draw pass moves the drawer
            return drawer.isDrawerOpen(GravityCompat.END);
        });
        assertEquals("علی رضایی", ((TextView) main.findViewById(R.id.txt_drawer_user_name)).getText().toString());
        assertEquals("اعتبار شما : 250000 ریال ", ((TextView) main.findViewById(R.id.txt_drawer_balance)).getText().toString());
        AppStart.waitFor(() -> avatar.getDrawable() != placeholder);

        click(main.findViewById(R.id.node_1));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("privacy-policy", opened(main, R.id.node_3).getStringExtra("LINK"));
        assertEquals("terms-and-conditions", opened(main, R.id.node_4).getStringExtra("LINK"));
        assertEquals(SupportActivity.class.getName(), opened(main, R.id.node_5).getComponent().getClassName());
        Intent join = opened(main, R.id.node_6);
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("https://example.com/expert/join", join.getDataString());
        click(main.findViewById(R.id.node_2));
        assertEquals("faq", waitForActivity(PageViewerActivity.class).getIntent().getStringExtra("LINK"));
    }

    @Test
    public void newerVersionShowsTheDownloadButtonsThatOpenTheUpdate() throws Exception {
        synchronized (state()) {
            state().version_control.version_code = 10102;
        }
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_bar_btn_download).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_bar_btn_download_2).getVisibility());
        click(main.findViewById(R.id.app_bar_btn_download));
        waitForActivity(UpdateAppActivity.class);
    }

    @Test
    public void backLeavesOtherPagesForRequestsThenExitsOnASecondPress() throws Exception {
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.pager);
        click(main.findViewById(R.id.btn_nav_pending));
        main.onBackPressed();
        AppStart.step();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        waitForText("برای خروج دوباره بزنید");
        for (int i = 0; i < 21; i++) {
            AppStart.step();
        }
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
