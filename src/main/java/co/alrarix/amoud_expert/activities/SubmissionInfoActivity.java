/*
 * Shows one submission fetched by the id passed in the intent, lets the user send a price bid with
 * a description, and lets them cancel, start or complete the submission. onCreate binds the views
 * and wires the click listeners, then, for a positive id, sets up price formatting and calls
 * fetchData, whose response goes to showResult. showResult parses the data into submissionDetails,
 * fills the panels, buttons and form list, and only then reveals the content. submissionDetails
 * stays null until a successful parse, and handleBidAction reads it to refuse a bid identical to
 * the one already sent. Status changes pass through a confirmation dialog and then a POST; on
 * success this activity finishes and MainActivity switches to its request page.
 */
package co.alrarix.amoud_expert.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.card.MaterialCardView;
import android.support.design.circularreveal.CircularRevealLinearLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.models.SubmissionDetails;
import co.alrarix.amoud_expert.utils.NumberToWordsConverter;
import co.alrarix.amoud_expert.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SubmissionInfoActivity extends AppCompatActivity {
    /**
     * Tag for the Log.e lines written on every request, response and error.
     */
    private static final String TAG = "SubmissionInfoActivity";
    @BindView(R.id.rvForm)
    RecyclerView rvForm;
    @BindView(R.id.tvBidPriceToman)
    TextView tvBidPriceToman;
    @BindView(R.id.etPrice)
    EditText etPrice;
    @BindView(R.id.etDetails)
    EditText etDetails;
    @BindView(R.id.btn_bid)
    TextView btnBid;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.clParent)
    CircularRevealLinearLayout clParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.txt_panel_main_status)
    TextView txtPanelMainStatus;
    @BindView(R.id.txt_panel_info_title)
    TextView txtPanelTitle;
    @BindView(R.id.clPanelUserInfoAvatar)
    ImageView clPanelUserInfoAvatar;
    @BindView(R.id.clPanelUserInfoName)
    TextView clPanelUserInfoName;
    @BindView(R.id.btn_call_user)
    ImageView btnCallUser;
    @BindView(R.id.txtPanelTopInfo)
    TextView txtPanelTopInfo;
    @BindView(R.id.parent_form)
    MaterialCardView parent_form;
    @BindView(R.id.parent_bid)
    CardView parentBid;
    @BindView(R.id.parent_info)
    CardView parentInfo;
    @BindView(R.id.parentStatus)
    ConstraintLayout parentStatus;
    @BindView(R.id.parent_scroll_view)
    NestedScrollView parentScrollView;
    @BindView(R.id.vStatusBottomBar)
    View vStatusBottomBar;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_finish)
    TextView btnFinish;
    @BindView(R.id.btn_start)
    TextView btnStart;
    /**
     * Built in showResult from the parsed form and attached to rvForm; it is not created when
     * loading fails.
     */
    private FormAdapter formAdapter;
    /**
     * These three strings are sent as new_status by submissionActionRequest; submissionAction maps
     * each status button's view id to one of them.
     */
    private final String ACTION_CANCEL = "cancel";
    private final String ACTION_COMPLETED = "completed";
    private final String ACTION_START = "start";

    /**
     * Written only by showResult after a successful Gson parse. handleBidAction checks it for null
     * before comparing the entered bid with the stored one.
     */
    SubmissionDetails submissionDetails = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with Calligraphy so its font handling applies to views
            // inflated in this activity; an exception while wrapping is only printed.
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the "subId" intent extra in onCreate. The default of -1 marks a missing extra, and
     * the value is sent as submission_id in every request.
     */
    private int subID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission_info);

        // Binding must come before initListeners and any other use of the @BindView fields, which
        // are null until ButterKnife fills them.
        ButterKnife.bind(this);
        initListeners();

        subID = getIntent().getIntExtra("subId", -1);
        // Zero, negative, and the -1 default for a missing extra all stop here. An indefinite
        // snackbar is shown, initUi and fetchData never run, and no request is sent.
        if (subID <= 0) {
            Tools.showSnackBar(appBarTitle, "Invalid Id", Snackbar.LENGTH_INDEFINITE);
            return;
        }

        // initUi hides clParent before fetchData starts, so the content stays hidden until
        // showResult reaches its last step.
        initUi();

        fetchData();
    }

    /**
     * contain default ui
     * */
    private void initUi() {
        clParent.setVisibility(View.INVISIBLE);
        // After each edit the watcher rewrites the field as grouped digits and refreshes the
        // amount-in-words label below it.
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String originalString = editable.toString();

                // Stripping every non-digit also removes commas added by an earlier pass, so
                // formatting restarts from plain digits each time: "1,2345" becomes "12345".
                String input = originalString.replaceAll("\\D","");
                String inputPlain = input;

                // "12345" becomes "12,345"; "1234567" becomes "1234,567" after this step and then
                // "1,234,567", each further separator four characters further left.
                if (input.length() > 3) {
                    input = new StringBuilder(input).insert(input.length() - 3, ",").toString();
                }
                // Trace for "12345678": the first insert gives "12345,678" (9 characters), the
                // loop with at = 7 inserts at index 2, giving "12,345,678", and at = 11 ends the
                // loop.
                for (int at = 7; input.length() > at; at += 4) {
                    input = new StringBuilder(input).insert(input.length() - at, ",").toString();
                }
                String formattedString = input;
                // The words label drops the last digit, which is the same as dividing by 10.
                // "12500" is shown as the words for 1250. A single digit gives an empty substring,
                // parseLong throws, the exception is caught, and the label keeps its previous text.
                if (!inputPlain.isEmpty()){
                    try {
                        SpannableStringBuilder ssb =
                                new SpannableStringBuilder("مبلغ : " + NumberToWordsConverter.convert(Long.parseLong(inputPlain.substring(0, inputPlain.length() - 1))) + " تومان");
                        ForegroundColorSpan fcsGreen = new ForegroundColorSpan(Color.parseColor("#05b761"));
                        StyleSpan boldSpan = new StyleSpan (Typeface.BOLD);
                        // Both span ends are found by rebuilding the prefix plus the words for the
                        // value divided by 10. That text matches the label up to the trailing unit
                        // word, so the green bold styling covers only the number words. A digit
                        // string too long for a long makes parseLong throw, and the catch leaves
                        // the label unchanged.
                        ssb.setSpan(fcsGreen, "مبلغ : ".length(),
                                new StringBuilder("مبلغ : " + NumberToWordsConverter.convert(Long.parseLong(inputPlain) / 10)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(boldSpan, "مبلغ : ".length(),
                                new StringBuilder("مبلغ : " + NumberToWordsConverter.convert(Long.parseLong(inputPlain) / 10)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvBidPriceToman.setText(ssb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached when the field holds no digits at all, for example after everything
                    // is deleted.
                    tvBidPriceToman.setText("مبلغ پیشنهادی شما : صفر تومان");
                }
                // The watcher is detached around setText because setText fires afterTextChanged
                // again; left attached, every format pass would trigger another one.
                etPrice.removeTextChangedListener(this);
                etPrice.setText(formattedString);
                try{
                    // setText replaces the content, so the cursor is moved back to the end; any
                    // exception from setSelection is only printed.
                    etPrice.setSelection(formattedString.length());
                }catch(Exception e){
                    e.printStackTrace();
                }
                etPrice.addTextChangedListener(this);
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, not only after creation, so the app bar is moved up and the back
        // button fades in again each time the activity returns to the front.
        initAppBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations turns off the window transition on back.
        overridePendingTransition(0, 0);
    }

    private void initListeners() {
        btnBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is more content below, the scroll view scrolls toward y = 1000 px
                // before the bid is handled.
                if (parentScrollView.canScrollVertically(1)) {
                    parentScrollView.smoothScrollTo(0, 1000);
                }
                SubmissionInfoActivity.this.handleBidAction();
            }
        });
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard through the back button's window token before leaving
                // the screen.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(SubmissionInfoActivity.this.appBarBtnBack.getWindowToken(), 0);
                SubmissionInfoActivity.this.onBackPressed();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each status button passes its own view id, and submissionAction maps that id
                // back to an action string.
                submissionAction(btnCancel.getId());
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submissionAction(btnFinish.getId());
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submissionAction(btnStart.getId());
            }
        });

    }

    private void handleBidAction() {
        // Uses the same digit strip as the watcher, so the separators never reach the server:
        // "12,500" is sent as "12500".
        String price = etPrice.getText().toString().replaceAll("\\D", "").trim();
        if (price.isEmpty()) {
            // With no digits, the field shakes and no request is made.
            YoYo.with(Techniques.Shake).playOn(etPrice);
            return;
        }
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(SubmissionInfoActivity.this.appBarBtnBack.getWindowToken(), 0);
        // A bid is refused only when details are loaded, a previous bid exists, and both the
        // amount and the trimmed description equal the stored ones. Changing either value lets the
        // bid through.
        if (submissionDetails != null && submissionDetails.getBid() != null && price.equals(submissionDetails.getBid().getAmount())) {
            if (etDetails.getText().toString().trim().equals(submissionDetails.getBid().getDescription())) {
                Tools.showSnackBar(appBarMainParent, "امکان ارسال پیشنهاد تکراری وجود ندارد", Snackbar.LENGTH_SHORT);
                return;
            }
        }
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                submitBid(price);
            }
        }, 500);

    }

    /**
     * Posts submission_id, amount and the description as it reads when the request is built. Both
     * callbacks hide the progress dialog. A response's data.message is shown whatever its result
     * flag is, and a body that fails JSON parsing is only printed.
     */
    private void submitBid(String price) {
        MainActivity.showProgressDialog(SubmissionInfoActivity.this);
        Log.e(TAG, "submitBid price  : " + price);
        OkHttpUtils.post()
                .url(ApiManager.getApiSubmissionBid())
                .addParams("submission_id", String.valueOf(subID))
                .addParams("amount", price)
                .addParams("description", etDetails.getText().toString().trim())
                .headers(ApiManager.getHeaders(SubmissionInfoActivity.this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        Log.e(TAG, "onError: " + e.toString());
                        Tools.showSnackBar(clParent, "خطا در ثبت درخواست", Snackbar.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            Tools.showSnackBar(clParent, object.getJSONObject("data").getString("message"), Snackbar.LENGTH_LONG);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A network error hides the progress dialog and tells of it; the content stays invisible.
     */
    private void fetchData() {
        MainActivity.showProgressDialog(SubmissionInfoActivity.this);
        Log.e(TAG, "showInfo ID : " + subID);
        // The id goes both into the URL builder and into a submission_id query parameter. A
        // successful response hands the raw body to showResult.
        OkHttpUtils.get()
                .url(ApiManager.getApiGetSubmissionDetail(subID))
                .addParams("submission_id", String.valueOf(subID))
                .headers(ApiManager.getHeaders(SubmissionInfoActivity.this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        Log.e(TAG, "onError: " + e.toString());
                        Tools.showSnackBar(clParent, "خطا در اتصال به سرور", Snackbar.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        MainActivity.hideProgressDialog();
                        showResult(response);
                    }
                });
    }

    /**
     * Animate App Bar
     */
    private void initAppBar() {
        // Moves the app bar up by the dimension app_bar_search_height. The back button is then
        // shown and faded in from the right 5 ms later, through a Handler post.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarBtnBack.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInRight).playOn(appBarBtnBack);
            }
        }, 5);
    }

    /**
     * Start, cancel and finish actions
     */
    private void submissionAction(int id) {
        // An id that matches none of the three buttons leaves action empty, and the method returns
        // without a dialog.
        String action = "";
        if (id == btnCancel.getId())
            action = ACTION_CANCEL;
        else if (id == btnFinish.getId())
            action = ACTION_COMPLETED;
        else if (id == btnStart.getId()){
            action = ACTION_START;
        }
        if (action.isEmpty()) return;
        // A final copy is made so the anonymous positive listener can capture it.
        String _action = action;
        try {
            PromptDialog dialog = new PromptDialog(this);
            // Cancel uses the WRONG dialog type, completed uses SUCCESS, and start uses INFO. The
            // content text is chosen by the same three-way test.
            dialog.setDialogType(action.equals(ACTION_CANCEL) ? PromptDialog.DIALOG_TYPE_WRONG : (action.equals(ACTION_COMPLETED) ? PromptDialog.DIALOG_TYPE_SUCCESS : PromptDialog.DIALOG_TYPE_INFO))
                    .setAnimationEnable(true)
                    .setTitleText("")
                    .setContentText(action.equals(ACTION_CANCEL) ? "آیا از لغو این درخواست اطمینان دارید ؟" : (action.equals(ACTION_COMPLETED) ? "ایا از به اتمام رساندن این درخواست اطمینان دارید ؟" : (action.equals(ACTION_START) ? "آیا از شروع به کار کردن این درخواست اطمینان دارید ؟" : "")))
                    .setPositiveListener("بله", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            // The request is sent only from the positive button. Dismissing by
                            // back press or by a touch outside sends nothing.
                            submissionActionRequest(_action);
                            dialog.dismiss();
                        }
                    });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new status for subID. When result is true, this activity finishes and MainActivity
     * shows its request page and the server message. When result is false, the message is shown
     * here. A body without these keys lands in the JSONException catch.
     */
    private void submissionActionRequest(String action) {
        MainActivity.showProgressDialog(this);
        Log.e(TAG, "submissionAction  : " + action);
        OkHttpUtils.post()
                .url(ApiManager.SUBMISSIONS_UPDATE_STATUS)
                .addParams("submission_id", String.valueOf(subID))
                .addParams("new_status", action)
                .headers(ApiManager.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        Log.e(TAG, "onError: " + e.toString());
                        Tools.showSnackBar(clParent, "خطا در ثبت درخواست", Snackbar.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("result")) {
                                SubmissionInfoActivity.this.finish();
                                try {
                                    // Goes through the static MainActivity.instance. Any failure
                                    // here is caught, so this activity is already finished either
                                    // way.
                                    MainActivity.instance.selectPage(MainActivity.STATE_FRAG_REQUEST, true);
                                    Tools.showSnackBar(MainActivity.instance.findViewById(R.id.app_bar_title), object.getJSONObject("data").getString("message"), Snackbar.LENGTH_LONG);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Tools.showSnackBar(clParent, object.getJSONObject("data").getString("message"), Snackbar.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showResult(String response) {
        Log.e(TAG, "showResult: " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Data is parsed only when result is true. A Gson syntax error shows an error snackbar
            // and returns before anything is displayed.
            if (jsonObject.getBoolean("result")) {
                try {
                    submissionDetails = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), SubmissionDetails.class);
                } catch (JsonSyntaxException e) {
                    Tools.showSnackBar(clParent, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG);
                    e.printStackTrace();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached when result is false or parsing gave null. The server's data.message is
            // shown if present, and a generic error otherwise.
            if (submissionDetails == null) {
                try {
                    Tools.showSnackBar(clParent, jsonObject.getJSONObject("data").getString("message"), Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Tools.showSnackBar(clParent, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG);
                    e.printStackTrace();
                }
                return;
            }

            // Each action button is shown or removed by the matching flag in the server's buttons
            // object.
            btnBid.setVisibility(submissionDetails.getButtons().bid ? View.VISIBLE : View.GONE);
            btnCancel.setVisibility(submissionDetails.getButtons().cancel ? View.VISIBLE : View.GONE);
            btnFinish.setVisibility(submissionDetails.getButtons().finish ? View.VISIBLE : View.GONE);
            btnStart.setVisibility(submissionDetails.getButtons().start ? View.VISIBLE : View.GONE);

            txtPanelTitle.setText(submissionDetails.getCategory_title());
            clPanelUserInfoName.setText("نام کارفرما : " + submissionDetails.getUser().getFirst_name() + " " + submissionDetails.getUser().getLast_name());

            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(getResources().getColor(R.color.colorPrimaryDark))
                    .borderWidthDp(1)
                    .cornerRadiusDp(30)
                    .oval(true)
                    .build();

            Picasso.with(this)
                    .load(submissionDetails.getUser().getAvatar())
                    .fit()
                    .transform(transformation)
                    .into(clPanelUserInfoAvatar);

            txtPanelMainStatus.setBackgroundColor(Color.parseColor(submissionDetails.getStatus().getColor()));
            txtPanelMainStatus.setTextColor(Color.WHITE);
            txtPanelMainStatus.setText(submissionDetails.getStatus().getTitle());
            vStatusBottomBar.setBackgroundColor(Color.parseColor(submissionDetails.getStatus().getColor()));

            parentStatus.setVisibility(View.VISIBLE);

            int grayColor = Color.parseColor("#494848");

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("کد ثبت سفارش : ");
            // Each start index is the length minus one, so every colored span begins on the
            // trailing space of its label. It then runs through the value and its newline.
            int start = spannableStringBuilder.length() - 1;
            spannableStringBuilder.append(String.valueOf(submissionDetails.getId())).append("\n");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append("خدمات انتخاب شده : ");
            int start2 = spannableStringBuilder.length() - 1;
            // The three spans are added again after each service, each time from start2 to the
            // current end, so n services add 3n spans. An empty list adds none and leaves that
            // section unstyled.
            for (int i = 0; i < submissionDetails.getServices().size(); i++) {
                if (i > 0)
                    spannableStringBuilder.append(" - ");
                spannableStringBuilder.append(submissionDetails.getServices().get(i).getTitle());
                spannableStringBuilder.setSpan(new ForegroundColorSpan(grayColor), start2, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start2, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start2, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.append("\n");
            spannableStringBuilder.append("آدرس : ");
            int start3 = spannableStringBuilder.length() - 1;
            // A null address shows a fixed placeholder instead of details.
            if (submissionDetails.getAddress() != null) {
                spannableStringBuilder.append(submissionDetails.getAddress().getDetails()).append("\n");
            } else {
                spannableStringBuilder.append("مشخص نشده").append("\n");
            }
            spannableStringBuilder.setSpan(new ForegroundColorSpan(grayColor), start3, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append("تاریخ انجام درخواست : ");
            int start4 = spannableStringBuilder.length() - 1;
            spannableStringBuilder.append(submissionDetails.getService_date()).append("\n");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(grayColor), start4, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append("زمان انجام درخواست : ");
            int start5 = spannableStringBuilder.length() - 1;
            spannableStringBuilder.append(submissionDetails.getService_time()).append("\n");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(grayColor), start5, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtPanelTopInfo.setText(spannableStringBuilder);

            // The adapter is set even when there are no questions, but in that case the whole form
            // card is hidden.
            formAdapter = new FormAdapter(submissionDetails.getForm());
            rvForm.setAdapter(formAdapter);
            rvForm.setNestedScrollingEnabled(false);
            if (submissionDetails.getForm().getQuestions().isEmpty()) {
                parent_form.setVisibility(View.GONE);
            }


            // Prefilling etPrice fires the watcher, which groups the digits and fills the words
            // label. An amount of 150000 appears as "150,000". The bid button text and background
            // also change to show that this is a new offer.
            if (submissionDetails.getBid() != null) {
                etPrice.setText("" + submissionDetails.getBid().getAmount());
                etDetails.setText(submissionDetails.getBid().getDescription());
                btnBid.setText("پیشنهاد قیمت جدید");
                btnBid.setBackgroundResource(R.drawable.btn_type_5);
            }

            // An empty number disables the call button. Otherwise a click opens the dialer with a
            // tel: URI, through ACTION_DIAL, which does not place the call itself.
            if (submissionDetails.getUser().getMobile_number().isEmpty())
                btnCallUser.setEnabled(false);
            else {
                String phone = submissionDetails.getUser().getMobile_number();
                btnCallUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(intent);
                    }
                });
            }

            // The content is revealed only here. Any exception in the steps above falls to the
            // outer catch, which only prints, so clParent stays invisible.
            clParent.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per form question. Each row shows the question in bold, a colon, and then its
     * answers in gray.
     */
    private class FormAdapter extends RecyclerView.Adapter<FormAdapter.ViewHolder> {
        SubmissionDetails.Form form;

        private FormAdapter(SubmissionDetails.Form form) {
            this.form = form;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.node_field_submission_detail_form, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // The bold span covers only the question text; the " : " appended after it stays
            // outside the span.
            spannableStringBuilder.append(calculateTitleForQuestion(form.getQuestions().get(i)));
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(" : ");
            viewHolder.title.setText(spannableStringBuilder);
            // The builder is cleared and reused for the answers, which are appended to the title
            // text afterwards.
            spannableStringBuilder.clear();
            for (int i2 = 0; i2 < form.getQuestions().get(i).getField_and_answer().size(); i2++) {
                SubmissionDetails.Form.Field_and_answer fieldAndAnswer = form.getQuestions().get(i).getField_and_answer().get(i2);
                // For field types 13, 4 and 5, an answer whose content is "true" adds the field's
                // own content and any other answer adds nothing. The Arabic comma goes only
                // between non-empty entries, so true, false, true fields A, B, C give "A ، C".
                // Other types append their answer content with no separator.
                if (fieldAndAnswer.getField_type_id() == 13 ||
                        fieldAndAnswer.getField_type_id() == 4 ||
                        fieldAndAnswer.getField_type_id() == 5) {
                    String response = fieldAndAnswer.getAnswers().getContent().equals("true") ? fieldAndAnswer.getContent() : "";
                    if (i2 > 0 && !response.isEmpty() && !spannableStringBuilder.toString().isEmpty()) {
                        spannableStringBuilder.append(" \u060c ");
                    }
                    spannableStringBuilder.append(response);
                } else {
                    spannableStringBuilder.append(fieldAndAnswer.getAnswers().getContent());
                }
            }
            // The gray span is applied to the whole answer text before it is appended after the
            // question.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_2)), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.title.append(spannableStringBuilder);

            // The last row hides its divider. Other rows set it back to visible because view
            // holders are recycled between positions.
            if (i == getItemCount() - 1)
                viewHolder.bottomDivider.setVisibility(View.INVISIBLE);
            else
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // The row count equals the number of questions, and onBindViewHolder indexes that same
            // list.
            return form.getQuestions().size();
        }

        /**
         * Returns the question content unchanged, to be used as the row title.
         */
        private String calculateTitleForQuestion(SubmissionDetails.Form.Question question) {
            return question.getContent();
        }

        /**
         * Looks up the row views once when the holder is created, so binding can reuse them.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ConstraintLayout parentLayout;
            View bottomDivider;

            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.txt_title);
                parentLayout = itemView.findViewById(R.id.parent_layout);
                bottomDivider = itemView.findViewById(R.id.bottomDivider);
            }
        }
    }
}
