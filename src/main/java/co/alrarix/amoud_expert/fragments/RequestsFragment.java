/*
 * Lists submissions one status tab at a time and loads them page by page from the submissions API.
 * Selecting a tab, scrolling to the bottom and pulling to refresh all go through fetchData.
 * fetchData either asks initNodes for the selected tab's next page or, once that tab has no more
 * pages, only rebuilds the list. Responses are parsed into the shared AppDataManager cache, and
 * refreshList copies the entries that match the selected tab into submissionArrayList, which the
 * adapter renders. The inProgress flag keeps to one request at a time, and because the bound views
 * become null on destroy, callbacks check them first.
 */
package co.alrarix.amoud_expert.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SubmissionInfoActivity;
import co.alrarix.amoud_expert.models.Submission;
import co.alrarix.amoud_expert.models.SubmissionListStatus;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows submissions for one status tab at a time. Every tab shares one RecyclerView, filtered from
 * the cache in AppDataManager, and each tab keeps its own paging state in tabStatuses.
 */
public class RequestsFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it, which sets recyclerView,
     * clNoTask and swipeRefreshLayout back to null.
     */
    Unbinder unbinder;
    private static final String TAG = "RequestsFragment";
    /**
     * Bound from R.id.recycler_list and null after onDestroyView, which is why callbacks test it
     * before refetching.
     */
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Set to this in onCreateView; its context is used for the pager, the progress dialog and the
     * details intent.
     */
    private RequestsFragment instance;

    /**
     * Static, so every instance shares one list of status tabs and their paging state, and it
     * outlives the view. It must hold its tabs before onCreateView, because the tab strip, the tab
     * widths and selectedTab are all built from its size.
     */
    public static ArrayList<SubmissionListStatus> tabStatuses = new ArrayList<>();

    ConstraintLayout clNoTask;
    /**
     * Holds the cache entries that match the selected tab. The adapter reads it directly, and
     * refreshList clears and refills it.
     */
    private ArrayList<Submission> submissionArrayList = new ArrayList<>();

    /**
     * True from initNodes until either callback runs; while it is set, fetchData returns at once,
     * so scroll events, tab switches and refreshes cannot start a second request.
     */
    private boolean inProgress = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.fragment_requests, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Stays hidden until refreshList finds the filtered list empty.
        clNoTask.setVisibility(View.INVISIBLE);


        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(getContext());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (tabStatuses.get(selectedTab).isLastPageReached())
                        return;
                    else {
                        // canScrollVertically(1) is false when the list cannot move further down.
                        // Reaching the bottom therefore asks for the next page, unless this tab
                        // has already received an empty page.
                        if (!recyclerView.canScrollVertically(1)) {
                            Log.e(TAG, "onScrollStateChanged: Last");
                            fetchData(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));






        // initTabLayout must run before the first fetch because it sets selectedTab to the last
        // tab.
        initTabLayout(view);
        fetchData(false);

        initListeners();
        return view;
    }


    /**
     * With forceSync, the shared cache and every tab's paging are reset first, so the selected tab
     * reloads from page 1. A busy request makes the call return before any reset. Otherwise it
     * fetches the next page, or rebuilds the list from the cache once the tab has reached its end.
     * Any exception finishes the host activity; an empty tabStatuses, for example, leaves
     * selectedTab at -1, and get(-1) throws.
     */
    public void fetchData(boolean forceSync) {
        if (inProgress) return;
        if (forceSync) {
            invalidateAllCache();
        }
        try {
            if (!tabStatuses.get(selectedTab).isLastPageReached()) {
                initNodes(tabStatuses.get(selectedTab).getLastPageDownloaded(), tabStatuses.get(selectedTab).getId(), true);

            } else {
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }

    }

    /**
     * The pager is built in code and holds null fragments with titles. It only supplies the tab
     * strip with its count, its titles and its page-selection events.
     */
    private void initTabLayout(View view) {
        final ViewPager viewPager = new ViewPager(instance.getContext());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        SmartTabLayout viewPagerTab = view.findViewById(R.id.filter_tabs);
        for (int i = 0; i < tabStatuses.size(); i++) {
            adapter.addFragment(null, tabStatuses.get(i).getTitle());
        }
        viewPager.setAdapter(adapter);
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Nullable
            @Override
            public View createTabView(@NonNull ViewGroup container, int position, @NonNull PagerAdapter adapter) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                View tabLayout = inflater.inflate(R.layout.tab_layout_text_node, container, false);
                TextView tabNode = tabLayout.findViewById(R.id.custom_tab);

                // The font is loaded from assets again for each tab view that is created.
                Typeface fontTab = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans_regular.ttf");
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // The screen width is split evenly across the tabs, less 5 px each; a 1080 px
                // display with 4 statuses gives 1080 / 4 - 5 = 265 px per tab.
                int tabWidth = width / tabStatuses.size() - 5;

                tabNode.setTypeface(fontTab);
                tabNode.setText(adapter.getPageTitle(position));
                tabNode.setWidth(tabWidth);

                return tabLayout;
            }
        });

        viewPagerTab.setViewPager(viewPager);
        // The last tab starts selected; with 4 statuses that is page 3. The listener is attached
        // only afterwards, so selectedTab is set by hand here.
        viewPager.setCurrentItem(tabStatuses.size() - 1, false);
        selectedTab = tabStatuses.size() - 1;


        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // While a page of the previous tab is loading, this tab's fetch is skipped and
                // runs when that page has come back.
                selectedTab = position;
                fetchData(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Index into tabStatuses of the tab on screen; fetchData and refreshList read it, and each
     * request captures it when it starts.
     */
    private int selectedTab;

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both request callbacks turn the refresh spinner off, including when this call is
                // skipped because a request is already running.
                fetchData(true);
            }
        });
    }

    /**
     * Sends pageNumber and statusId as query parameters to the submissions endpoint and shows the
     * progress dialog until one of the callbacks hides it.
     */
    private void initNodes(int pageNumber, int statusId, boolean showLoadingProgress) {
        Log.e(TAG, "initNodes: filterID : " + statusId + "  | page : " + pageNumber);
        MainActivity.showProgressDialog(instance.getContext());
        inProgress = true;
        // The tab this page is for; the user may switch tabs before it comes back.
        final int tab = selectedTab;


        OkHttpUtils.get()
                .url(ApiManager.getApiGetAllSubmissions())
                .headers(ApiManager.getHeaders(getContext()))
                .addParams("filter_status_id", String.valueOf(statusId))
                .addParams("page", String.valueOf(pageNumber))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        inProgress = false;
                        if (swipeRefreshLayout != null) // null once the view is gone
                            swipeRefreshLayout.setRefreshing(false);
                        MainActivity.hideProgressDialog();
                        // A failed page empties the shared cache and resets every tab's paging, so
                        // the list redraws empty and the next fetch starts again from page 1.
                        invalidateAllCache();
                        refreshList();
                        e.printStackTrace();
                        // If the user switched tabs while this page loaded, the newly selected tab
                        // is fetched now, provided the view still exists.
                        if (tab != selectedTab && recyclerView != null)
                            fetchData(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();
                        if (swipeRefreshLayout != null) // null once the view is gone
                            swipeRefreshLayout.setRefreshing(false);
                        inProgress = false;
                        // Parsing goes to the tab the request was made for, so that tab's paging
                        // advances even if another tab is selected now; refreshList then filters
                        // for the current tab.
                        parseJsonGetAllSubmission(response, tab);
                        refreshList();
                        if (tab != selectedTab && recyclerView != null)
                            fetchData(false);
                    }
                });

    }

    /**
     * Resets every tab to page 1 with more pages expected, and empties both the shared cache and
     * the displayed list.
     */
    private void invalidateAllCache() {
        AppDataManager.getUserSubmissions().clear();
        submissionArrayList.clear();
        for (int i = 0; i < tabStatuses.size(); i++) {
            tabStatuses.get(i).setLastPageDownloaded(1);
            tabStatuses.get(i).setLastPageReached(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, so requests still in flight must not touch them
        // unchecked.
        unbinder.unbind();
    }

    /**
     * Expects an object with a boolean result and a data field. When result is false, nothing
     * changes. A JSON error is logged and the rest of the page is dropped, while entries already
     * parsed stay in the cache.
     */
    private void parseJsonGetAllSubmission(String response, int tab) {
        try {
            JSONObject reader = new JSONObject(response);
            if (reader.getBoolean("result")) {
                // data arrives as a JSON string, so it is parsed a second time to reach the inner
                // data array.
                JSONObject dataObj = new JSONObject(reader.getString("data"));
                JSONArray dataArray = dataObj.getJSONArray("data");

                // An empty array marks the tab's last page. Otherwise the counter advances, so
                // page 1 coming back non-empty sets the next request to page 2.
                if (dataArray.length() == 0) {
                    tabStatuses.get(tab).setLastPageReached(true);
                } else {
                    // The counter moves on before the entries are read, so a page that fails
                    // part-way is not requested again.
                    tabStatuses.get(tab).setLastPageDownloaded(tabStatuses.get(tab).getLastPageDownloaded() + 1);
                }


                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObject = dataArray.getJSONObject(i);

                    Submission.User user = new Submission.User(
                            dataObject.getJSONObject("user").getInt("id"),
                            dataObject.getJSONObject("user").getString("first_name"),
                            dataObject.getJSONObject("user").getString("last_name"),
                            dataObject.getJSONObject("user").getString("mobile_number"));


                    ArrayList<Submission.Service> srv = new ArrayList<>();
                    for (int k = 0; k < dataObject.getJSONArray("services").length(); k++) {
                        Submission.Service service = new Submission.Service(
                                dataObject.getJSONArray("services").getJSONObject(k).getInt("id"),
                                dataObject.getJSONArray("services").getJSONObject(k).getString("title"));
                        srv.add(service);
                    }

                    Submission.Status status = new Submission.Status(
                            dataObject.getJSONObject("status").getInt("id"),
                            dataObject.getJSONObject("status").getString("title"),
                            dataObject.getJSONObject("status").getString("color")
                    );

                    Submission submission = new Submission(
                            dataObject.getInt("id"),
                            dataObject.getString("category_title"),
                            user,
                            srv,
                            status,
                            dataObject.getString("service_date"),
                            dataObject.getString("service_time"),
                            dataObject.getString("creation_time"),
                            dataObject.getString("creation_date")
                    );

                    // replace any cached submission with the same id
                    int duplicateIndex = -1;
                    for (int j = 0; j < AppDataManager.getUserSubmissions().size(); j++) {
                        if (AppDataManager.getUserSubmissions().get(j).getId() == submission.getId()) {
                            duplicateIndex = j;
                            break;
                        }
                    }

                    // A matching entry is removed and the fresh copy appended, so an updated
                    // submission moves to the end of the cache and therefore of the list.
                    if (duplicateIndex == -1) {
                        AppDataManager.getUserSubmissions().add(submission);
                    } else {
                        AppDataManager.getUserSubmissions().remove(duplicateIndex);
                        AppDataManager.getUserSubmissions().add(submission);
                    }

                }
            }
        } catch (JSONException err) {
            err.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies the cache entries whose status id equals the selected tab's id; a tab id of 0 matches
     * every entry. With cached statuses [2, 3, 2], a tab with id 2 shows two rows and a tab with
     * id 0 shows three.
     */
    private void refreshList() {
        submissionArrayList.clear();
        for (int i = 0; i < AppDataManager.getUserSubmissions().size(); i++) {

            if (AppDataManager.getUserSubmissions().get(i).getStatus().getId() == tabStatuses.get(selectedTab).getId() || tabStatuses.get(selectedTab).getId() == 0) {
                submissionArrayList.add(AppDataManager.getUserSubmissions().get(i));
            }
        }

        try {
            recyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An answer that comes after the view is gone only updates the list.
        if (recyclerView == null)
            return;


        // An empty list shows the empty-state layout with a 200 ms landing animation; otherwise
        // that layout is hidden.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            clNoTask.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Landing)
                    .duration(200)
                    .playOn(clNoTask);
        } else {
            clNoTask.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * Renders the fragment's submissionArrayList directly, so that list changes only in
     * refreshList, just before notifyDataSetChanged.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private Context mContext;

        private RecyclerViewAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_requests, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each line is a bold label followed by a value. Clearing the builder between lines
            // also drops the previous span, so each new bold span covers only the new label's
            // length.
            SpannableStringBuilder builderSpan = new SpannableStringBuilder("موضوع : ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, "موضوع : ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpan.append(" ");
            builderSpan.append(submissionArrayList.get(position).getCategory_title());
            holder.txtTitle.setText(builderSpan);

            builderSpan.clear();

            builderSpan.append("کد ثبت سفارش : ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, "کد ثبت سفارش : ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpan.append(" ");
            builderSpan.append(String.valueOf(submissionArrayList.get(position).getId()));
            holder.txtRequestCode.setText(builderSpan);

            builderSpan.clear();

            builderSpan.append("زمان ثبت درخواست : ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, "زمان ثبت درخواست : ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpan.append(" ");
            builderSpan.append(submissionArrayList.get(position).getCreation_date());
            builderSpan.append(" \u060c ");
            builderSpan.append(submissionArrayList.get(position).getCreation_time());
            holder.txtTime.setText(builderSpan);

            builderSpan.clear();

            builderSpan.append("تاریخ مراجعه: ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, "تاریخ مراجعه: ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpan.append(" ");
            builderSpan.append(submissionArrayList.get(position).getService_date());
            holder.txtDate.setText(builderSpan);

            // The status color from the server must be in a form Color.parseColor accepts, such as
            // #RRGGBB; any other value throws IllegalArgumentException here.
            holder.txtStatusBackground.setBackgroundColor(Color.parseColor(submissionArrayList.get(position).getStatus().getColor()));
            holder.txtStatus.setText(submissionArrayList.get(position).getStatus().getTitle());

            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the submission id by the position this row was bound at.
                    showInfo(submissionArrayList.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return submissionArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtTitle, txtRequestCode, txtTime, txtDate, btnMore;
            ConstraintLayout parentLayout;
            TextView txtStatus;
            View txtStatusBackground;


            public ViewHolder(View itemView) {
                super(itemView);
                txtStatus = itemView.findViewById(R.id.txt_status);
                txtTitle = itemView.findViewById(R.id.txt_title);
                txtRequestCode = itemView.findViewById(R.id.txt_request_code);
                txtTime = itemView.findViewById(R.id.txt_time);
                txtDate = itemView.findViewById(R.id.txt_date);
                btnMore = itemView.findViewById(R.id.btn_more);
                parentLayout = itemView.findViewById(R.id.parent_layout);
                txtStatusBackground = itemView.findViewById(R.id.txt_status_background);
            }
        }
    }

    /**
     * Opens the details screen with the submission id under the extra "subId" and uses a fade in
     * and out transition.
     */
    private void showInfo(int id) {
        Intent intent = new Intent(instance.getContext(), SubmissionInfoActivity.class);
        intent.putExtra("subId", id);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by position. addFragment appends to
     * both, so they always have the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<android.support.v4.app.Fragment> mFragmentList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }
}
