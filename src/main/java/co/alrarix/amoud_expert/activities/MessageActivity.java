/*
 * Shows the expert account's current status, then sends the user on to registration, the main
 * screen or support. The status appears as a message panel and as a list of all status steps with
 * the current one highlighted. onCreate binds the views, sets listeners, fills the step list and
 * hides the panel. Each onPostResume then moves the app bar, chooses between showing the message
 * and leaving at once, and starts a spotlight hint. Every choice reads AppDataManager's user
 * expert info: its status id, status content, expert status id and app-active flag.
 */
package co.alrarix.amoud_expert.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.models.ExpertStepStatus;
import co.alrarix.amoud_expert.utils.Tools;

import com.takusemba.spotlight.OnSpotlightStateChangedListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.SimpleTarget;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MessageActivity extends AppCompatActivity {

    private static final String TAG = "MessageActivity";

    /**
     * Both expert status ids mean registration is unfinished, and either one routes to
     * RegisterContractActivity.
     */
    private static final byte EXPERT_STATUS_ID_0 = 0;
    private static final byte EXPERT_STATUS_ID_1 = 1;
    private String SHOWCASE_ID = "SC_STATUS";
    /**
     * Shared by initStatusList, which fills it, and by the adapter, which reads it directly. It is
     * filled before the adapter is attached, so the first layout already sees every row.
     */
    private ArrayList<ExpertStepStatus> list = new ArrayList<>();

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.btnBackTitle)
    TextView btnBackTitle;
    @BindView(R.id.mainBack)
    ConstraintLayout mainBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.progress_list)
    RecyclerView progressList;

    private MessageActivity instance = this;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wrapping the base context lets Calligraphy apply its fonts to the views this
            // activity inflates. Any exception here is only printed.
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);

        initListeners();

        initStatusList();

        // The message panel starts hidden; handleMessage makes it visible only when there is a
        // message to show.
        mainBack.setVisibility(View.INVISIBLE);
    }

    private void initStatusList() {
        // Entries are appended, so calling this a second time would list every step twice.
        list.addAll(AppDataManager.getExpertStepStatuses());
        StatusAdapter adapter = new StatusAdapter(instance);
        progressList.setLayoutManager(new LinearLayoutManager(instance, LinearLayoutManager.VERTICAL, false));
        progressList.setAdapter(adapter);

        // The list is shown only if the current status id matches some step id. For step ids 1, 2
        // and 3, a status id of 2 leaves the list visible, while a status id of 5 makes it gone
        // and it takes no space.
        boolean contain = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == AppDataManager.getUserExpertInfo().getStatus().getId()) {
                contain = true;
            }
        }

        if (!contain) {
            progressList.setVisibility(View.GONE);
        } else {
            progressList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // All three steps run on every resume. Any exception from them is only printed, so a
        // failure leaves the screen in whatever state it had reached.
        try {

            initAppBar();

            handleMessage();

            handleShowCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0, 0);
    }

    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before going back so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAppAfterHandleMessage();
            }
        });
    }

    private void initAppBar() {
        //Initial position
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));

        // Setting Y to minus the bar height puts the bar just above the visible area, for example
        // -56 for a 56 px bar. The back button is then made visible within it.
        appBarBtnBack.setVisibility(View.VISIBLE);
    }

    private void handleMessage() {
        // Status Message
        if (!AppDataManager.getUserExpertInfo().getStatus().getContent().equals("")) {
            // Non-empty status content means there is a message. The panel is shown with the
            // status title and content, and the button gets a default background and label that
            // the branches below may replace.
            mainBack.setVisibility(View.VISIBLE);
            title.setText(AppDataManager.getUserExpertInfo().getStatus().getTitle());
            message.setText(AppDataManager.getUserExpertInfo().getStatus().getContent());
            btnOk.setBackground(getResources().getDrawable(R.drawable.btn_type_4));
            btnOk.setText("باشه");

            // Registration statuses are tested first, so for expert status 0 or 1 the app-active
            // flag is never looked at. Both special cases also change the back label.
            if (AppDataManager.getUserExpertInfo().getExpertStatusId() == EXPERT_STATUS_ID_0
                    || AppDataManager.getUserExpertInfo().getExpertStatusId() == EXPERT_STATUS_ID_1) {
                btnOk.setBackground(getResources().getDrawable(R.drawable.btn_type_6));
                btnOk.setText("ادامه ثبت نام");
                btnBackTitle.setText("خروج");
            } else if (AppDataManager.getUserExpertInfo().getStatus().getAppActive() == 0) {
                btnOk.setBackground(getResources().getDrawable(R.drawable.btn_type_5));
                btnOk.setText("پشتیبانی");
                btnBackTitle.setText("خروج");
            }
        } else {
            // With empty content, routing happens at once, without waiting for a button press.
            startAppAfterHandleMessage();
            // With no message to show, this screen is left, so back from support does not
            // come here and open support again.
            finish();
        }
    }

    /**
     * The registration statuses are checked before the app-active flag. Only registration and the
     * main screen clear the task with finishAffinity. Support opens on top, so back returns here
     * when the message was shown.
     */
    private void startAppAfterHandleMessage() {
        if (AppDataManager.getUserExpertInfo().getExpertStatusId() == EXPERT_STATUS_ID_0
                || AppDataManager.getUserExpertInfo().getExpertStatusId() == EXPERT_STATUS_ID_1) {
            startActivity(new Intent(instance, RegisterContractActivity.class));
            ActivityCompat.finishAffinity(MessageActivity.this);
        } else if (AppDataManager.getUserExpertInfo().getStatus().getAppActive() == 1) {
            startActivity(new Intent(instance, MainActivity.class));
            ActivityCompat.finishAffinity(MessageActivity.this);
        } else {
            // Any app-active value other than 1, not just 0, reaches this branch, and this
            // activity is not finished.
            startActivity(new Intent(instance, SupportActivity.class));
        }
    }

    private void handleShowCase() {
        // The circle of radius 300 is centred horizontally and 250 above the vertical middle. On a
        // 1080 by 1920 screen the point is (540, 710).
        SimpleTarget target = new SimpleTarget.Builder(this)
                .setPoint((float) Tools.getScreenWidth(this) / 2, (float) Tools.getScreenHeight(this) / 2 - 250)
                .setShape(new Circle(300f))
                .setDescription("به کمک این بخش می توانید وضعیت حساب کاربری خود را ببینید")
                .build();

        // The overlay animates over 500 ms and closes on a touch outside. The listener only logs
        // start and end. Because this is called from onPostResume, the hint starts again on every
        // resume.
        Spotlight.with(this)
                .setOverlayColor(R.color.show_case_background)
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(target)
                .setClosedOnTouchedOutside(true)
                .setOnSpotlightStateListener(new OnSpotlightStateChangedListener() {
                    @Override
                    public void onStarted() {
                        Log.e(TAG, "onStarted: onStarted");
                    }

                    @Override
                    public void onEnded() {
                        Log.e(TAG, "onStarted: onEnded");
                    }
                })
                .start();
    }

    /**
     * Draws one row for each entry of the outer list, which it reads directly rather than through
     * a copy. The current-status row is marked and bold, and the others are greyed.
     */
    private class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

        private Context mContext;

        private StatusAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public StatusAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.node_user_status, parent, false);
            return new StatusAdapter.ViewHolder(v);
        }

        /**
         * The current-status test is the same id comparison as in initStatusList. When no step
         * matches, every row is drawn greyed, but in that case the list is already hidden.
         */
        @Override
        public void onBindViewHolder(@NonNull StatusAdapter.ViewHolder holder, int position) {

            holder.txt_title.setText(list.get(position).getTitle());

            if (list.get(position).getId() == AppDataManager.getUserExpertInfo().getStatus().getId()) {
                holder.view_active.setVisibility(View.VISIBLE);
                holder.txt_title.setTypeface(holder.txt_title.getTypeface(), Typeface.BOLD);
            } else {
                holder.view_active.setVisibility(View.INVISIBLE);
                holder.parent_layout.setBackgroundColor(Color.TRANSPARENT);
                holder.txt_title.setTextColor(Color.GRAY);
                holder.txt_title.setTypeface(holder.txt_title.getTypeface(), Typeface.NORMAL);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * Looks up the row's child views once, when the row is created, so binding does not search
         * by id each time.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            ConstraintLayout parent_layout;
            TextView txt_title;
            View view_active;

            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                parent_layout = itemView.findViewById(R.id.parent_layout);
                txt_title = itemView.findViewById(R.id.txt_title);
                view_active = itemView.findViewById(R.id.view_active);
            }
        }
    }
}
