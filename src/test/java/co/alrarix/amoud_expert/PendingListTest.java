/*
 * Tests the pending offers page on the main screen. openPending opens the main screen, switches to
 * the pending tab and keeps the fragment's view and list in fields that the helpers read.
 * waitForRows waits for the adapter to hold the given count and then settles so rows are laid out.
 * badge reads the count badge, or "" while it is hidden. The tests shrink page_size to force
 * paging, accept bids in the backend state to shorten the list, and reach the list's end before
 * each pull to refresh.
 */
package co.alrarix.amoud_expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SubmissionInfoActivity;
import co.alrarix.amoud_expert.fragments.PendingFragment;

import static co.alrarix.amoud_expert.MainScreenTest.openMain;
import static co.alrarix.amoud_expert.MainScreenTest.page;
import static co.alrarix.amoud_expert.MainScreenTest.pullToRefresh;
import static co.alrarix.amoud_expert.MainScreenTest.rows;
import static co.alrarix.amoud_expert.MainScreenTest.scrollToEnd;
import static org.junit.Assert.assertEquals;

/** J8: the pending offers page, its paging, badge, refresh and empty state. */
public class PendingListTest extends AppTestSupport {

    /**
     * Set by openPending; each test calls it before any helper reads these fields.
     */
    private MainActivity main;
    private View view;
    private RecyclerView list;

    private void openPending() throws Exception {
        main = openMain();
        click(main.findViewById(R.id.btn_nav_pending));
        view = page(main, PendingFragment.class).getView();
        list = view.findViewById(R.id.recycler_list);
    }

    private void waitForRows(int count) throws Exception {
        AppStart.waitFor(() -> list.getAdapter().getItemCount() == count);
        // Settling after the count lets the rows be laid out before rows() reads them or a row is
        // clicked.
        AppStart.settle();
    }

    private String badge() {
        TextView badge = main.findViewById(R.id.count_badge);
        // A hidden badge reads as "", which lets the empty state compare against "".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void pendingOffersListPageByPageWithTheirCountAndARowOpensItsDetails() throws Exception {
        synchronized (state()) {
            // With a page size of 1 each page brings one offer, so two offers need a second page
            // loaded by scrolling.
            state().page_size = 1;
        }
        openPending();
        waitForRows(1);
        assertEquals("1", badge());
        scrollToEnd(list);
        waitForRows(2);
        // A second scroll to the end loads nothing more, and the count stays at 2.
        scrollToEnd(list);
        waitForRows(2);
        // The rows are read top first: offer 1006 above 1005.
        assertEquals(Arrays.asList(1006, 1005), rows(list));
        assertEquals("2", badge());

        // The second row is offer 1005, whose id reaches the details screen as subId.
        click(list.getChildAt(1));
        assertEquals(1005, waitForActivity(SubmissionInfoActivity.class).getIntent().getIntExtra("subId", 0));
    }

    @Test
    public void aPageAnsweredAfterTheMainScreenClosedIsDropped() throws Exception {
        openPending();
        waitForRows(2);
        // The tab round trip uses performClick rather than click, so the host is not stepped
        // before the main screen is torn down.
        main.findViewById(R.id.btn_nav_account).performClick();
        main.findViewById(R.id.btn_nav_pending).performClick();
        // Pause, stop and destroy take the main screen down in order; settle then lets any late
        // answer arrive, and the test passes only if handling it throws nothing.
        AppStart.stack.remove(AppStart.stack.size() - 1).pause().stop().destroy();
        AppStart.settle();
    }

    @Test
    public void swipeReloadsFromTheServerDownToTheEmptyState() throws Exception {
        openPending();
        waitForRows(2);
        assertEquals("2", badge());
        synchronized (state()) {
            // Once bid 1005 is accepted on the server, the refresh below is expected to show only
            // offer 1006.
            state().acceptBid(1005, state().expertByMobile("09120000001").id);
        }
        // The list is scrolled to its last page first so the pull is not ignored.
        scrollToEnd(list);
        pullToRefresh(view.findViewById(R.id.swipeRefreshLayout));
        waitForRows(1);
        assertEquals(Arrays.asList(1006), rows(list));
        assertEquals("1", badge());
        // While rows remain, the empty-state view is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cl_no_task).getVisibility());

        synchronized (state()) {
            state().acceptBid(1006, state().expertByMobile("09120000001").id);
        }
        scrollToEnd(list);
        pullToRefresh(view.findViewById(R.id.swipeRefreshLayout));
        waitForRows(0);
        assertEquals("", badge());
        // With no rows left, the empty-state view shows its message and the badge is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cl_no_task).getVisibility());
        waitForText("پیشنهادی برای نمایش وجود ندارد");
    }
}
