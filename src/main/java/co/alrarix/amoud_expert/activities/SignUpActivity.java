/*
 * Collects a mobile number, checks it locally, and posts it to the challenge-code endpoint with
 * the type "sms". onCreate binds the two views, empties the input and installs the submit
 * listener. A tap hides the keyboard, validates the number and calls startRegister. startRegister
 * disables the button and shows the MainActivity progress dialog until the network callback runs.
 * It then either opens NumberValidationActivity with the number in the NUMBER extra or shows an
 * error snackbar.
 */
package co.alrarix.amoud_expert.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.utils.Tools;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignUpActivity extends AppCompatActivity {


    /**
     * Both views are assigned by ButterKnife.bind in onCreate through SignUpActivity_ViewBinding;
     * they are null before that call.
     */
    TextView btnSubmit;
    EditText input_box_number;
    /**
     * Self-reference used as the Context for helpers and API headers; it is set first in onCreate.
     */
    private SignUpActivity instance;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply its font settings to inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;

        super.onCreate(savedInstanceState);

        Tools.forceLayoutFullScreen(instance);
        setContentView(R.layout.activity_sign_up);
        // Must follow setContentView, because binding searches the window's decor view for the
        // ids.
        ButterKnife.bind(this);

        input_box_number.setText("");

        initListener();

        Tools.isNetworkAvailable(instance);

    }

    private void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard using the tapped view's window token before any feedback is
                // shown.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Accepts exactly 11 characters that begin with 09. For example, 09123456789
                // passes, while 9123456789 (10 characters) and 08123456789 fail. The length check
                // runs first, so substring(0, 2) always has at least two characters.
                if (input_box_number.getText().length() == 11 && (input_box_number.getText().toString().substring(0, 2).equals("09")))
                    startRegister(input_box_number.getText().toString(), view);
                else
                    Tools.showSnackBar(view, "شماره صحیح نیست", Snackbar.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startRegister(String number, View v) {
        // Disabled so that repeated taps cannot send several requests while one is pending; every
        // callback path below enables it again.
        btnSubmit.setEnabled(false);
        // Shown here and hidden through MainActivity.hideProgressDialog in both callbacks.
        MainActivity.showProgressDialog(instance);

        OkHttpUtils
                .post()
                .url(ApiManager.getApiChallengeCode())
                .headers(ApiManager.getHeaders(instance))

                .addParams("cellphone_number", number)
                .addParams("type", "sms")

                .addParams("manufacturer", Build.MANUFACTURER)
                .addParams("model", Build.MODEL)

                .addParams("os_version", "" + Build.VERSION.SDK_INT)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the button and dialog are restored before the message is
                        // shown.
                        e.printStackTrace();
                        btnSubmit.setEnabled(true);
                        MainActivity.hideProgressDialog();
                        // An exception while showing the snackbar is only logged, so the error
                        // path cannot throw out of the callback.
                        try {
                            Tools.showSnackBar(v, "خطا در ثبت شماره لطفا دوباره تلاش کنید.", Snackbar.LENGTH_SHORT);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        MainActivity.hideProgressDialog();
                        btnSubmit.setEnabled(true);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // Only a true result counts as success. getBoolean throws
                            // JSONException if the key is missing or is not a boolean, and that
                            // exception lands in the catch below.
                            if (jObject.getBoolean("result")) {
                                Intent i = new Intent(getBaseContext(), NumberValidationActivity.class);
                                i.putExtra("NUMBER", number);
                                // No finish call follows, so this screen stays on the back stack
                                // under the validation screen.
                                startActivity(i);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                Tools.showSnackBar(v, "خطا در ثبت شماره", Snackbar.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            // On an unparseable response the button is enabled and the same
                            // message as for a refusal is shown.
                            btnSubmit.setEnabled(true);
                            Tools.showSnackBar(v, "خطا در ثبت شماره", Snackbar.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }
                });
    }


}
