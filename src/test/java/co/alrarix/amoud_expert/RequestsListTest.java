/*
 * Checks the requests page of the main screen. The tab titles come from the server's submission
 * statuses, and paging happens by scrolling to the end. The tests also cover opening a row's
 * details, filtering by tab with its empty state and pull-to-refresh, and a late page answer after
 * the tab or the screen changed. The fields view and list are set before the helpers run, either
 * by openRequests or inline. waitForRows polls the adapter count and then settles. Opening the
 * main screen, finding the fragment, reading row ids and the gestures come from MainScreenTest.
 */
package co.alrarix.amoud_expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;

import java.util.Arrays;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SubmissionInfoActivity;
import co.alrarix.amoud_expert.fragments.RequestsFragment;

import static co.alrarix.amoud_expert.MainScreenTest.openMain;
import static co.alrarix.amoud_expert.MainScreenTest.page;
import static co.alrarix.amoud_expert.MainScreenTest.pullToRefresh;
import static co.alrarix.amoud_expert.MainScreenTest.rows;
import static co.alrarix.amoud_expert.MainScreenTest.scrollToEnd;
import static org.junit.Assert.assertEquals;

/** J7: the requests page's status tabs, paging, refresh and empty state. */
public class RequestsListTest extends AppTestSupport {

    /**
     * Set at the start of each test; JUnit makes a new instance per test, so they never carry over
     * between tests.
     */
    private View view;
    private RecyclerView list;

    private void openRequests() throws Exception {
        MainActivity main = openMain();
        view = page(main, RequestsFragment.class).getView();
        list = view.findViewById(R.id.recycler_list);
    }

    private void waitForRows(int count) throws Exception {
        // Settling after the count matches lets the rows lay out before they are read or clicked.
        AppStart.waitFor(() -> list.getAdapter().getItemCount() == count);
        AppStart.settle();
    }

    private void selectTab(String title) {
        SmartTabLayout tabs = view.findViewById(R.id.filter_tabs);
        // Looks through as many tabs as there are statuses and clicks the first whose title
        // matches; a missing title fails with AssertionError.
        for (int i = 0; i < RequestsFragment.tabStatuses.size(); i++) {
            if (((TextView) tabs.getTabAt(i).findViewById(R.id.custom_tab)).getText().toString().equals(title)) {
                click(tabs.getTabAt(i));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void allTabListsPageByPageAndARowOpensItsDetails() throws Exception {
        openRequests();
        SmartTabLayout tabs = view.findViewById(R.id.filter_tabs);
        String[] titles = new String[7];
        synchronized (state()) {
            assertEquals(titles.length, state().submission_statuses.size());
            for (int i = 0; i < titles.length; i++) {
                // Tab i shows the server's statuses in reverse: with 7 statuses, tab 0 holds
                // status 6 and tab 6 holds status 0.
                titles[i] = state().submission_statuses.get(titles.length - 1 - i).title;
            }
        }
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).findViewById(R.id.custom_tab)).getText().toString());
        }

        // The first page has 5 rows, starting with 1010. Scrolling to the end loads a second page,
        // for 10 rows, and a further scroll loads nothing, so 10 is the end.
        waitForRows(5);
        assertEquals(1010, (int) rows(list).get(0));
        scrollToEnd(list);
        waitForRows(10);
        scrollToEnd(list);
        waitForRows(10);
        int last = list.getChildCount() - 1;
        assertEquals(1001, (int) rows(list).get(last));

        click(list.getChildAt(last));
        SubmissionInfoActivity info = waitForActivity(SubmissionInfoActivity.class);
        assertEquals(1001, info.getIntent().getIntExtra("subId", 0));
    }

    @Test
    public void aPageAnsweredAfterTheTabOrTheScreenChangedStaysWithItsOwnTab() throws Exception {
        synchronized (state()) {
            // One row per page, so a request for the next page is still pending when the tab
            // changes.
            state().page_size = 1;
        }
        MainActivity main = openMain();
        RequestsFragment requests = page(main, RequestsFragment.class);
        view = requests.getView();
        list = view.findViewById(R.id.recycler_list);
        waitForRows(1);
        // the all tab's second page is still loading when the user picks another tab
        requests.fetchData(false);
        SmartTabLayout tabs = view.findViewById(R.id.filter_tabs);
        tabs.getTabAt(RequestsFragment.tabStatuses.size() - 2).performClick();
        waitForRows(1);
        assertEquals(Arrays.asList(1004), rows(list));

        // A reload is started, then the main screen is removed and destroyed, and settle lets the
        // late answer arrive afterwards. The test passes if nothing throws.
        requests.fetchData(true);
        AppStart.stack.remove(AppStart.stack.size() - 1).pause().stop().destroy();
        AppStart.settle();
    }

    @Test
    public void tabsFilterByStatusShowTheEmptyStateAndSwipeReloads() throws Exception {
        openRequests();
        waitForRows(5);
        selectTab("جدید");
        waitForRows(4);
        assertEquals(Arrays.asList(1004, 1003, 1002, 1001), rows(list));

        selectTab("در حال انجام");
        waitForRows(1);
        // While rows are shown, the empty-state view stays invisible.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cl_no_task).getVisibility());
        synchronized (state()) {
            // Completing submission 1008 at the server empties the in-progress tab on the next
            // reload.
            state().submission(1008).status = "completed";
        }
        scrollToEnd(list);
        pullToRefresh(view.findViewById(R.id.swipeRefreshLayout));
        waitForRows(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.cl_no_task).getVisibility());
        waitForText("درخواستی برای نمایش وجود ندارد");

        selectTab("انجام شده");
        // The completed tab now includes 1008, after 1009.
        waitForRows(2);
        assertEquals(Arrays.asList(1009, 1008), rows(list));
    }
}
