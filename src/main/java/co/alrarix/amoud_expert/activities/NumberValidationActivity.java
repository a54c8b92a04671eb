/*
 * Shows a screen where the user enters the six-digit code for the phone number passed in the
 * NUMBER extra, with a 60-second countdown shown as mm:ss. Typing the sixth character or pressing
 * submit posts the code to the login API. A true result stores the returned token in the database
 * and replaces this screen with SplashActivity. While the countdown runs, back, resend and voice
 * are ignored; when it ends, timerFinished locks code entry and fades in resend and voice. Resend
 * returns to the previous screen, and a successful voice request restores code entry and starts a
 * fresh countdown.
 */
package co.alrarix.amoud_expert.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.utils.Tools;
import co.alrarix.amoud_expert.utils.db_tools.DB_handler;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NumberValidationActivity extends AppCompatActivity {
    /**
     * Countdown length in seconds. It is multiplied by 1000 when each CountDownTimer is built, so
     * 60 gives 60,000 ms.
     */
    public static final int TIME_COUNTER = 60;
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as a Context, where
     * this would mean the listener itself.
     */
    private NumberValidationActivity instance;
    @BindView(R.id.input_box_number)
    EditText input_box_number;
    /**
     * Seconds for the next countdown. It starts at TIME_COUNTER, and the voice success path resets
     * it to that value before building a new timer.
     */
    private int timeLeft = TIME_COUNTER;
    @BindView(R.id.btn_submit)
    TextView btn_submit;
    @BindView(R.id.btn_resend)
    TextView btn_resend;
    @BindView(R.id.btn_send_voice)
    TextView btn_send_voice;
    @BindView(R.id.txt_counter)
    TextView txt_counter;
    @BindView(R.id.user_number)
    TextView user_number;
    /**
     * False while a countdown runs. The back key and the resend and voice buttons check it.
     */
    private boolean canBack = false;
    /**
     * Phone number from the NUMBER extra. It is shown on screen and sent with voice requests, but
     * the code check sends only the code.
     */
    private String cellNumber = "";
    /** The running countdown, cancelled when the screen is destroyed. */
    private CountDownTimer countDownTimer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to the views inflated
        // in this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        Tools.forceLayoutFullScreen(instance);
        setContentView(R.layout.activity_number_validation);
        // Fills the @BindView fields. It must run after setContentView, because the views are
        // looked up in the inflated layout, and before any bound field is used below.
        ButterKnife.bind(this);
        //init
        cellNumber = getIntent().getExtras().getString("NUMBER");
        canBack = false;
        user_number.setText(cellNumber);
        // Resend, voice and the counter start fully transparent. Transparent views still receive
        // clicks, which is why the resend and voice listeners check canBack.
        btn_send_voice.setAlpha(0);
        btn_resend.setAlpha(0);
        txt_counter.setAlpha(0);
        initListeners();
        startAnim();
        // Ticks every second for 60 seconds. The remaining milliseconds are divided by 1000 with
        // truncation, so 59,400 ms shows 00:59.
        countDownTimer = new CountDownTimer(timeLeft * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                txt_counter.setText(timerPattern(millisUntilFinished / 1000));
            }

            public void onFinish() {
                timerFinished();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending onFinish from running timerFinished on this screen's views
        // after it is destroyed.
        countDownTimer.cancel();
    }

    private void initListeners() {
        // Resend makes no request here. Once the countdown has ended, it goes back to the previous
        // screen through onBackPressed.
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canBack)
                    return;
                onBackPressed();
            }
        });
        input_box_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submits automatically as soon as the field holds exactly six characters.
                // user_number serves only as the view the error snackbar attaches to.
                if (editable.length() == 6) {
                    startValidate(input_box_number.getText().toString(), user_number);
                }
            }
        });
        btn_send_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new code by voice, sending "otp" as the type along with the device
                // manufacturer, model and SDK level. Like resend, only once the countdown is over.
                if (!canBack)
                    return;
                MainActivity.showProgressDialog(instance);
                OkHttpUtils
                        .post()
                        .url(ApiManager.getApiChallengeCode())
                        .headers(ApiManager.getHeaders(instance))
                        .addParams("cellphone_number", cellNumber)
                        .addParams("type", "otp")
                        .addParams("manufacturer", Build.MANUFACTURER)
                        .addParams("model", Build.MODEL)
                        .addParams("os_version", Build.VERSION.SDK_INT + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network failure only the dialog is hidden, so the screen
                                // stays in its ended state and the user can press voice again.
                                e.printStackTrace();
                                MainActivity.hideProgressDialog();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                MainActivity.hideProgressDialog();
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // A true result puts the screen back into its entry state:
                                    // counter, resend and voice hidden, input and submit enabled
                                    // and opaque, and back locked again.
                                    if (json.getBoolean("result")) {
                                        timeLeft = TIME_COUNTER;
                                        btn_send_voice.setAlpha(0);
                                        btn_resend.setAlpha(0);
                                        txt_counter.setAlpha(0);
                                        input_box_number.setEnabled(true);
                                        btn_submit.setEnabled(true);
                                        input_box_number.setAlpha(1);
                                        btn_submit.setAlpha(1);
                                        startAnim();
                                        canBack = false;
                                        // The previous timer has already finished, because this
                                        // button acts only once canBack is true. Replacing the
                                        // field therefore leaves no timer running.
                                        countDownTimer = new CountDownTimer(timeLeft * 1000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                txt_counter.setText(timerPattern(millisUntilFinished / 1000));
                                            }

                                            public void onFinish() {
                                                timerFinished();
                                            }
                                        }.start();
                                    } else
                                        Toast.makeText(instance, "خطا در ثبت شماره", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    MainActivity.hideProgressDialog();
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //Hide the keyboard
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Unlike the auto-submit path, this passes the button itself, so the snackbar
                // attaches to it.
                startValidate(input_box_number.getText().toString(), v);
            }
        });
    }

    private void startValidate(String code, View v) {
        // Fewer than six characters is rejected locally with a snackbar and no request. Longer
        // input is still sent.
        if (code.length() < 6) {
            Tools.showSnackBar(v, "شماره وارد شده صحیح نیست", Snackbar.LENGTH_SHORT);
            return;
        }
        MainActivity.showProgressDialog(instance);
        // Submit stays disabled while the request runs so a second tap cannot post the same code
        // again. Both callbacks enable it again.
        btn_submit.setEnabled(false);
        OkHttpUtils
                .post()
                .url(ApiManager.getApiLogin())
                .headers(ApiManager.getHeaders(instance))
                .addParams("challenge_code", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        btn_submit.setEnabled(true);
                        MainActivity.hideProgressDialog();
                        // The snackbar call is wrapped so that any exception while showing it is
                        // only printed and does not escape the callback.
                        try {
                            Tools.showSnackBar(v, "خطا در فعال سازی لطفا دوباره تلاش کنید.", Snackbar.LENGTH_SHORT);

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();
                        btn_submit.setEnabled(true);
                        try {
                            final JSONObject json = new JSONObject(response);
                            if (json.getBoolean("result")) {
                                // getString returns the text of the data value whether it is a
                                // nested object or a JSON-encoded string. That text is then parsed
                                // again to reach the token.
                                JSONObject data = new JSONObject(json.getString("data"));
                                String token = data.getString("token");
                                //save token in Db
                                DB_handler db_handler = new DB_handler(instance);
                                // The database is opened only for this single write and closed
                                // right after it.
                                db_handler.open();
                                db_handler.setToken(token);
                                db_handler.close();
                                // CLEAR_TOP with SINGLE_TOP removes activities above an existing
                                // SplashActivity in the task and reuses it instead of stacking a
                                // new copy. finish() then removes this screen as well.
                                Intent mainAct = new Intent(instance, SplashActivity.class);
                                mainAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mainAct);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            } else
                                Tools.showSnackBar(v, "کد اشتباه است", Snackbar.LENGTH_SHORT);

                        } catch (JSONException e) {
                            btn_submit.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Fades the counter in and slides it down from 100 pixels above its place, both over 3000 ms
     * with linear easing. The two playTogether calls add animators with no ordering between them,
     * so both start at once.
     */
    private void startAnim() {
        final float height = -100;
        final int duration = 3000;
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.Linear, duration, ObjectAnimator.ofFloat(txt_counter, "alpha", 0, 1)));
        animatorSet.playTogether(Glider.glide(Skill.Linear, duration, ObjectAnimator.ofFloat(txt_counter, "translationY", height, 0)));
        animatorSet.start();
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the countdown runs, which also blocks the resend button, since it
        // goes through this method.
        if (!canBack)
            return;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void timerFinished() {
        // From here on, back, resend and voice respond, and the code can no longer be typed or
        // submitted.
        canBack = true;
        txt_counter.setText("00:00");
        input_box_number.setEnabled(false);
        btn_submit.setEnabled(false);
        // All seven animations start together and run for 3 seconds. Resend and voice fade in and
        // rise 150 pixels into place, the counter fades out, and input and submit dim to 40
        // percent opacity.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.Linear, 3000, ObjectAnimator.ofFloat(btn_send_voice, "alpha", 0, 1)));
        animatorSet.playTogether(Glider.glide(Skill.Linear, 3000, ObjectAnimator.ofFloat(btn_resend, "alpha", 0, 1)));
        animatorSet.playTogether(Glider.glide(Skill.Linear, 3000, ObjectAnimator.ofFloat(btn_resend, "translationY", 150, 0)));
        animatorSet.playTogether(Glider.glide(Skill.Linear, 3000, ObjectAnimator.ofFloat(btn_send_voice, "translationY", 150, 0)));
        animatorSet.playTogether(Glider.glide(Skill.Linear, 3000, ObjectAnimator.ofFloat(txt_counter, "alpha", 1, 0)));
        animatorSet.playTogether(Glider.glide(Skill.Linear, 3000, ObjectAnimator.ofFloat(btn_submit, "alpha", 1, 0.4f)));
        animatorSet.playTogether(Glider.glide(Skill.Linear, 3000, ObjectAnimator.ofFloat(input_box_number, "alpha", 1, 0.4f)));
        animatorSet.start();
    }

    /**
     * Takes whole seconds and formats them as mm:ss. For example, 59 gives "00:59" and 60 gives
     * "01:00".
     */
    private String timerPattern(long seconds) {
        // 125 seconds gives min 2 and sec 5, padded to "02:05". Values of ten minutes or more get
        // no padding, so 600 gives "10:00".
        long min = seconds / 60;
        long sec = seconds % 60;
        return (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }
}
