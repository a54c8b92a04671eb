/*
 * Tests PageViewerActivity, which shows the page named by its LINK extra. The first test opens the
 * three drawer pages from the main screen. It starts with faq removed from the backend to show
 * that a refused load is asked for again, then loads each page once, changes every title on the
 * server and reopens them to see the first copies kept. The second test opens pages by id
 * directly, showing page 7 fetched again after a change and an unknown id left blank without
 * closing. back() clicks the app bar's back button and waits until a page viewer is no longer on
 * top.
 */
package co.alrarix.amoud_expert;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.PageViewerActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J15: pages load from the server; FAQ, privacy and terms are kept after their first load. */
public class PageViewerTest extends AppTestSupport {

    private static String title(PageViewerActivity page) {
        return ((TextView) page.findViewById(R.id.txt_title)).getText().toString();
    }

    private static void back(PageViewerActivity page) throws Exception {
        click(page.findViewById(R.id.app_bar_btn_back));
        // Waits until the top screen is no longer a page viewer, so the next click acts on the
        // screen beneath it.
        AppStart.waitFor(() -> !(AppStart.top() instanceof PageViewerActivity));
    }

    private static PageViewerActivity open(String link) throws Exception {
        // Opens the viewer directly with a LINK extra, without going through the drawer.
        return start(new Intent(AppStart.app(), PageViewerActivity.class).putExtra("LINK", link));
    }

    @Test
    public void drawerPagesLoadOnceAndEachKeepsItsOwnCopy() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        MainActivity main = waitForActivity(MainActivity.class);
        int[] rows = {R.id.node_2, R.id.node_3, R.id.node_4};
        String[] titles = {"سوالات متداول", "حریم خصوصی", "قوانین و مقررات"};
        // a refused page is asked for again on the next opening
        State.Page faq;
        synchronized (state()) {
            // remove returns the page so it can be put back after the refused load.
            faq = state().pages.remove("faq");
        }
        click(main.findViewById(rows[0]));
        PageViewerActivity refused = waitForActivity(PageViewerActivity.class);
        // The loading dialog closing shows that the refused answer was handled, and the title is
        // still empty.
        AppStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", title(refused));
        back(refused);
        synchronized (state()) {
            state().pages.put("faq", faq);
        }
        for (int i = 0; i < 3; i++) {
            click(main.findViewById(rows[i]));
            final PageViewerActivity page = waitForActivity(PageViewerActivity.class);
            waitForText(titles[i]);
            // Only the FAQ's content is checked: its HTML is shown as text with no <p> tag left,
            // and its header image loads.
            if (i == 0) {
                String content = ((TextView) page.findViewById(R.id.txt_content)).getText().toString();
                assertTrue(content, content.contains("سفارش را باز کنید") && !content.contains("<p>"));
                AppStart.waitFor(() -> ((ImageView) page.findViewById(R.id.img_header)).getDrawable() != null);
            }
            back(page);
        }
        // Every title on the server changes, so drawer pages that still show their first titles
        // must come from a kept copy.
        synchronized (state()) {
            for (State.Page p : state().pages.values()) {
                p.title = "عنوان تازه";
            }
        }
        for (int i = 0; i < 3; i++) {
            click(main.findViewById(rows[i]));
            PageViewerActivity page = waitForActivity(PageViewerActivity.class);
            assertEquals(titles[i], title(page));
            back(page);
        }
    }

    @Test
    public void otherPagesLoadEveryTimeAndAnUnknownOneStaysBlank() throws Exception {
        signIn("09120000001");
        PageViewerActivity page = open("7");
        waitForText("اطلاعیه");
        back(page);
        synchronized (state()) {
            state().pages.get("7").title = "اطلاعیه تازه";
        }
        page = open("7");
        waitForText("اطلاعیه تازه");
        back(page);
        // An unknown id ends with the dialog closed, a blank title and the screen still open.
        page = open("99");
        AppStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", title(page));
        assertFalse(page.isFinishing());
    }
}
