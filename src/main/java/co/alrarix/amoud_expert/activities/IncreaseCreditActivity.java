/*
 * Lets the user enter an amount to add to their wallet, sends it to the wallet-charge API and
 * opens the returned payment page in a browser. onCreate binds the views and sets the listeners.
 * Each onPostResume runs the app bar and balance setup again, so both are redone whenever the
 * screen comes back. The amount field is reformatted with comma groups on every edit, and only its
 * digits are read back for the word label and for the request. startPurchase posts the form and
 * sends the JSON reply to a snackbar, the browser, or both.
 */
package co.alrarix.amoud_expert.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.utils.NumberToWordsConverter;
import co.alrarix.amoud_expert.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * ButterKnife.bind in onCreate fills the annotated fields, and they must not be used before it.
 */
public class IncreaseCreditActivity extends AppCompatActivity {

    private static final String TAG = "IncreaseCreditActivity";

    /**
     * A container whose click moves focus into txtPurchaseMain and scrolls the page; it does not
     * start a purchase.
     */
    @BindView(R.id.txt_purchase_value)
    ConstraintLayout txtPurchaseBtn;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    /**
     * Holds the amount as typed plus inserted commas; every reader strips non-digits with
     * replaceAll("\\D", "") before using it.
     */
    @BindView(R.id.txt_purchase_value_main)
    EditText txtPurchaseMain;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.label_purchase_value_toman)
    TextView labelPurchaseValueToman;
    @BindView(R.id.label_current_balance)
    TextView labelCurrentBalance;
    @BindView(R.id.btn_start_purchase)
    TextView btnStartPurchase;
    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScroll;


    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with Calligraphy so its font settings apply to views inflated
            // by this activity.
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_credit);
        // Must run after setContentView so the bound ids exist in the inflated layout, and before
        // initListeners, which uses the fields.
        ButterKnife.bind(this);
        initListeners();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Both run on every resume, not just the first, so coming back from the payment browser
        // replays the entry animations and rereads the stored balance.
        initAppBar();
        updateBalance();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero for both animation resources removes the transition when leaving this screen.
        overridePendingTransition(0, 0);
    }

    private void initListeners() {

        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before leaving so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) IncreaseCreditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });

        btnStartPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) IncreaseCreditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                startPurchase(v);
            }
        });

        txtPurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is requested only if focus actually moved to the field.
                if (txtPurchaseMain.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) IncreaseCreditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtPurchaseMain, InputMethodManager.SHOW_IMPLICIT);
                }

                // Whether or not focus moved, the scroll view scrolls to y = 350 px half a second
                // later; any exception from that delayed call is only printed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            nestedScroll.smoothScrollTo(0, 350);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        });


        // Tapping the field itself only repeats the delayed scroll, because the EditText takes
        // focus on its own.
        txtPurchaseMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            nestedScroll.smoothScrollTo(0, 350);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        });

        txtPurchaseMain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable val) {

                String text = val.toString();
                // Removes every non-digit, including the commas added by the previous pass, so
                // formatting always restarts from bare digits; "12,3a45" becomes "12345".
                String input = text.replaceAll("\\D", "");
                // Kept without separators so it can be parsed as a long below.
                String inputPlain = input;

                // group the digits with thousands separators
                if (input.length() > 3) input = new StringBuilder(input).insert(input.length() - 3, ",").toString();
                // Each further separator goes four characters (three digits and a comma) further
                // left. For example, "1234567" becomes "1234,567" and then "1,234,567".
                for (int at = 7; input.length() > at; at += 4) input = new StringBuilder(input).insert(input.length() - at, ",").toString();

                // The watcher detaches itself before setText because setText would call
                // afterTextChanged again and recurse; it is attached again at the end of this
                // method.
                txtPurchaseMain.removeTextChangedListener(this);
                txtPurchaseMain.setText(input);

                // An empty field shows the fixed zero text instead of parsing, since
                // Long.parseLong("") would throw.
                if (!inputPlain.isEmpty()) {

                    // The amount is divided by 10 before it is turned into words, so typing 50000
                    // shows the words for 5000 followed by toman; a value above Long.MAX_VALUE
                    // makes parseLong throw NumberFormatException here.
                    SpannableStringBuilder spannable = new SpannableStringBuilder(
                            "مبلغ خدمت شما : " + NumberToWordsConverter.convert(Long.parseLong(inputPlain) / 10) + " تومان");

                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff009688"));
                    StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                    // Both spans start after the 16-character prefix and end where the number
                    // words end, so only the words are teal and bold, not the prefix or the
                    // trailing unit.
                    spannable.setSpan(fcs, ("مبلغ وارد شده : ").length(), ("مبلغ وارد شده : " + NumberToWordsConverter.convert(Long.parseLong(inputPlain) / 10)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(bss, ("مبلغ وارد شده : ").length(), ("مبلغ وارد شده : " + NumberToWordsConverter.convert(Long.parseLong(inputPlain) / 10)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    labelPurchaseValueToman.setText(spannable);
                } else {
                    labelPurchaseValueToman.setText("مبلغ وارد شده : صفر تومان");
                }

                try {
                    // Puts the cursor after the last character, because setText resets it and the
                    // inserted commas shift positions.
                    txtPurchaseMain.setSelection(input.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txtPurchaseMain.addTextChangedListener(this);

            }
        });
    }

    private void initAppBar() {

        AnimatorSet animatorSet = new AnimatorSet();
        // A 1 ms linear animation from -h to -h, where h is R.dimen.app_bar_search_height, so the
        // app bar sits h pixels above its layout position almost at once.
        animatorSet.playSequentially(Glider.glide(Skill.Linear, 1, ObjectAnimator.ofFloat(appBarMainParent, "translationY", -(getResources().getDimensionPixelSize(R.dimen.app_bar_search_height)), -(getResources().getDimensionPixelSize(R.dimen.app_bar_search_height)))));
        animatorSet.start();

        appBarTitle.setText(getResources().getString(R.string.account_title_2));

        // After 5 ms the back button and title are made visible and then animated in: the title
        // slides down over 400 ms and the button fades in from the right.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarBtnBack.setVisibility(View.VISIBLE);
                appBarTitle.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.SlideInDown)
                        .duration(400)
                        .playOn(appBarTitle);

                YoYo.with(Techniques.FadeInRight)
                        .playOn(appBarBtnBack);

            }
        }, 5);


    }

    private void updateBalance() {

        // The content is hidden first and shown 100 ms later with a 200 ms landing animation, so
        // it replays on each resume.
        nestedScroll.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScroll.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing)
                        .duration(200)
                        .playOn(nestedScroll);
            }
        }, 100);

        // Formatted the same way as the input, and shown in rial.
        String balance = "" + AppDataManager.getUserExpertInfo().getTotalBalance();
        // Uses the same grouping as the input: "1500000" becomes "1500,000" and then "1,500,000".
        if (balance.length() > 3) balance = new StringBuilder(balance).insert(balance.length() - 3, ",").toString();
        for (int at = 7; balance.length() > at; at += 4) balance = new StringBuilder(balance).insert(balance.length() - at, ",").toString();

        labelCurrentBalance.setText(balance + "ریال ");
    }

    /**
     * The view only serves as the anchor for snackbars, including those shown from the network
     * callbacks.
     */
    private void startPurchase(View view) {


        // Uses the same digit stripping as the watcher, so a field holding only commas or other
        // non-digits counts as empty and no request is sent.
        if (txtPurchaseMain.getText().toString().replaceAll("\\D", "").isEmpty()) {
            Tools.showSnackBar(view, "قیمت نمی تواند خالی باشد", Snackbar.LENGTH_SHORT);
            return;
        }


        // The dialog is shown here and hidden as the first step of both callbacks, so every
        // finished request closes it.
        MainActivity.showProgressDialog(IncreaseCreditActivity.this);

        // The form body is built by string concatenation, and the amount goes out as bare digits,
        // so "1,234" is sent as 1234.
        String requestBody =
                "action=wallet_charging" +
                        "&token=" + AppDataManager.getToken(IncreaseCreditActivity.this) +
                        "&wallet_charge_amount=" + txtPurchaseMain.getText().toString().replaceAll("\\D", "") +
                        "&wallet_charge_method=2";

        // Posts the string with the form media type and headers; onError handles failed requests
        // and onResponse receives the raw body text.
        OkHttpUtils
                .postString()
                .url(ApiManager.getApiWalletCharge())
                .content(requestBody)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded"))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("User-Agent", "android")
                .build()


                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        Tools.showSnackBar(view, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        MainActivity.hideProgressDialog();

                        try {

                            JSONObject rawData = new JSONObject(response);
                            // The reply must be a JSON object with a boolean result, and false
                            // shows the generic error; a missing key or wrong type throws
                            // JSONException, which also ends in the generic error.
                            if (rawData.getBoolean("result")) {

                                JSONObject rawBody = rawData.getJSONObject("data");

                                // Any non-empty server message is shown, whatever the status field
                                // says.
                                if (!rawBody.getString("message").isEmpty())
                                    Tools.showSnackBar(view, rawBody.getString("message"), Snackbar.LENGTH_SHORT);

                                // paymentGateUrl is opened through ACTION_VIEW only when
                                // data.status is true, and the message snackbar above may show at
                                // the same time.
                                if (rawBody.getBoolean("status")) {

                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawBody.getString("paymentGateUrl")));
                                    startActivity(browserIntent);
                                }

                            } else {
                                Tools.showSnackBar(view, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                            }

                        } catch (JSONException e) {
                            Tools.showSnackBar(view, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }
                });
    }
}
