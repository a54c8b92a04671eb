/*
 * Shows a paged list of pending submissions from the server, with pull-to-refresh and loading of
 * the next page when the list is scrolled to the bottom. fetchData is the entry point: it ignores
 * calls while a request runs, optionally resets the cache, and then either requests the next page
 * through initNodes or only redraws. parseJsonGetAllSubmission appends each page to
 * submissionArrayList and advances the page counter, or marks the end on an empty page.
 * refreshList then redraws, updates MainActivity's pending badge and toggles the empty-state
 * panel. The inner adapter reads submissionArrayList directly, and tapping a row opens
 * SubmissionInfoActivity for that submission.
 */
package co.alrarix.amoud_expert.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SubmissionInfoActivity;
import co.alrarix.amoud_expert.models.Submission;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingFragment extends Fragment {

    private static final String TAG = "RequestsFragment";

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.cl_no_task)
    ConstraintLayout clNoTask;
    private RecyclerViewAdapter adapter;
    /**
     * Set in onCreateView; showInfo takes its context from it.
     */
    private PendingFragment instance;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    Unbinder unbinder;
    private ArrayList<Submission> submissionArrayList = new ArrayList<>();
    /**
     * Blocks overlapping requests: initNodes sets it and both callbacks clear it, and fetchData
     * returns early while it is true.
     */
    private boolean inProgress = false;
    private boolean isLastPageReached = false;
    /**
     * Next page to request. It starts at 1 and grows by one after each non-empty page: after pages
     * 1 and 2 return rows it holds 3.
     */
    private int lastPageDownloaded = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.fragment_pending, container, false);
        unbinder = ButterKnife.bind(this, view);
        clNoTask.setVisibility(View.INVISIBLE);
        adapter = new RecyclerViewAdapter(getContext());
        // canScrollVertically(1) is false once the list cannot move further down. Reaching the
        // bottom then loads the next page without a reset, and inProgress stops repeated scroll
        // events from sending duplicate requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (isLastPageReached)
                        return;
                    if (!recyclerView.canScrollVertically(1)) {
                        Log.e(TAG, "onScrollStateChanged: Last");
                        fetchData(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initListeners();
        // The first load runs only when the activity's intent opens the pending page or has no
        // MODE extra at all.
        if (getActivity().getIntent().getIntExtra("MODE", MainActivity.STATE_FRAG_PENDING) == MainActivity.STATE_FRAG_PENDING)
            fetchData(true);
        return view;
    }

    /**
     * With forceFetch the cache is reset first, so page 1 is always requested. Without it the next
     * page is requested, unless the end was already reached, in which case the list is only
     * redrawn.
     */
    public void fetchData(boolean forceFetch) {
        if (inProgress)
            return;
        if (forceFetch)
            invalidateAllCache();
        if (!isLastPageReached)
            initNodes(lastPageDownloaded);
        else
            refreshList();
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(true);
            }
        });
    }

    /**
     * Sends the page number as the "page" parameter; the progress dialog stays up until a callback
     * hides it.
     */
    private void initNodes(int page) {
        Log.e(TAG, "initNodes: | page : " + page);
        MainActivity.showProgressDialog(getContext());
        inProgress = true;
        OkHttpUtils.get().url(ApiManager.getApiGetSubmissionsPending()).headers(ApiManager.getHeaders(getContext())).addParams("page", String.valueOf(page)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                inProgress = false;
                // A reply can arrive after onDestroyView has nulled the bound views, so they are
                // checked before use.
                if (swipeRefreshLayout != null) // null once the view is gone
                    swipeRefreshLayout.setRefreshing(false);
                MainActivity.hideProgressDialog();
                // A failure clears every loaded page, so even a failed load-more leaves an empty
                // list and a zero badge.
                invalidateAllCache();
                refreshList();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                MainActivity.hideProgressDialog();
                if (swipeRefreshLayout != null) // null once the view is gone
                    swipeRefreshLayout.setRefreshing(false);
                inProgress = false;
                // Parsing must come before refreshList so the redraw and the badge include the new
                // rows.
                parseJsonGetAllSubmission(response);
                refreshList();
            }
        });
    }

    /**
     * Empties the list and rewinds paging to page 1 with the end flag cleared.
     */
    private void invalidateAllCache() {
        submissionArrayList.clear();
        lastPageDownloaded = 1;
        isLastPageReached = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Expects a "result" flag and a "data" value whose own "data" array holds the submissions.
     * getString followed by a new JSONObject accepts "data" either as a nested object or as JSON
     * text. Nothing changes unless "result" is true.
     */
    private void parseJsonGetAllSubmission(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            if (jObject.getBoolean("result")) {
                JSONArray responseData = new JSONObject(jObject.getString("data")).getJSONArray("data");
                // An empty page marks the end and leaves the counter unchanged. For example, if
                // page 3 returns [] the flag is set and lastPageDownloaded stays 3.
                if (responseData.length() == 0)
                    isLastPageReached = true;
                else
                    lastPageDownloaded++;
                for (int i = 0; i < responseData.length(); i++) {
                    JSONObject jsonObject = responseData.getJSONObject(i);
                    Submission.User user = new Submission.User(
                            jsonObject.getJSONObject("user").getInt("id"),
                            jsonObject.getJSONObject("user").getString("first_name"),
                            jsonObject.getJSONObject("user").getString("last_name"),
                            jsonObject.getJSONObject("user").getString("mobile_number")
                    );
                    ArrayList<Submission.Service> serviceArrayList = new ArrayList<>();
                    for (int j = 0; j < jsonObject.getJSONArray("services").length(); j++) {
                        serviceArrayList.add(
                                new Submission.Service(
                                        jsonObject.getJSONArray("services").getJSONObject(j).getInt("id"),
                                        jsonObject.getJSONArray("services").getJSONObject(j).getString("title")
                                )
                        );
                    }
                    Submission.Status status = new Submission.Status(
                            jsonObject.getJSONObject("status").getInt("id"),
                            jsonObject.getJSONObject("status").getString("title"),
                            jsonObject.getJSONObject("status").getString("color")
                    );
                    Submission submission = new Submission(
                            jsonObject.getInt("id"),
                            jsonObject.getString("category_title"),
                            user,
                            serviceArrayList,
                            status,
                            jsonObject.getString("service_date"),
                            jsonObject.getString("service_time"),
                            jsonObject.getString("creation_time"),
                            jsonObject.getString("creation_date")
                    );
                    // Duplicates are skipped using Submission's equals, so a page fetched twice
                    // adds no repeated rows.
                    if (!submissionArrayList.contains(submission))
                        submissionArrayList.add(submission);
                }
            }
        } catch (JSONException e) {
            // If one entry fails to parse, the entries already added stay in the list and the page
            // counter has already moved on.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
        try {
            // Each step has its own try, so a failed redraw does not skip the badge update.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).updatePendingBadge("" + adapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An answer that comes after the view is gone only updates the list and the badge.
        if (clNoTask == null)
            return;
        if (adapter.getItemCount() == 0) {
            clNoTask.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Landing).duration(200).playOn(clNoTask);
        } else
            clNoTask.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes the submission id as the "subId" extra and opens the screen with a fade.
     */
    private void showInfo(int submissionId) {
        Intent i = new Intent(instance.getContext(), SubmissionInfoActivity.class);
        i.putExtra("subId", submissionId);
        startActivity(i);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Reads PendingFragment's submissionArrayList directly, so it has no list of its own and needs
     * notifyDataSetChanged after every change to that list.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String TAG = "RecyclerViewAdapter";
        private Context mContext;

        private RecyclerViewAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView txtTitle, txtStatus, txtRequestCode, txtDate, txtTime, btnMore;
            View txtStatusBackground;
            ConstraintLayout parentLayout;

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

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_requests, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position) {
            // One builder is reused for each row text: a bold label, a space, then the value.
            // clear() removes the text and spans before the next label is added.
            SpannableStringBuilder builderSpan = new SpannableStringBuilder("موضوع : ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ("موضوع : ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpan.append(" ").append(submissionArrayList.get(position).getCategory_title());
            holder.txtTitle.setText(builderSpan);
            builderSpan.clear();
            builderSpan.append("کد ثبت سفارش : ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ("کد ثبت سفارش : ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpan.append(" ").append(String.valueOf(submissionArrayList.get(position).getId()));
            holder.txtRequestCode.setText(builderSpan);
            builderSpan.clear();
            builderSpan.append("زمان ثبت درخواست : ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ("زمان ثبت درخواست : ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The time row shows the creation date, a separator and the creation time.
            builderSpan.append(" ").append(submissionArrayList.get(position).getCreation_date()).append(" ، ").append(submissionArrayList.get(position).getCreation_time());
            holder.txtTime.setText(builderSpan);
            builderSpan.clear();
            builderSpan.append("تاریخ مراجعه: ");
            builderSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, ("تاریخ مراجعه: ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpan.append(" ").append(submissionArrayList.get(position).getService_date());
            holder.txtDate.setText(builderSpan);
            // The color string comes from the server; Color.parseColor throws
            // IllegalArgumentException if it is malformed.
            holder.txtStatusBackground.setBackgroundColor(Color.parseColor(submissionArrayList.get(position).getStatus().getColor()));
            holder.txtStatus.setText(submissionArrayList.get(position).getStatus().getTitle());
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's current position: the list may have changed since it was bound.
                    int at = holder.getAdapterPosition();
                    if (at != RecyclerView.NO_POSITION)
                        showInfo(submissionArrayList.get(at).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return PendingFragment.this.submissionArrayList.size();
        }
    }

}
