/*
 * Runs the launch screen: it plays the logo animations, checks connectivity on every resume, and
 * then picks the next screen from the stored token and the server's answers. With no usable token
 * it fetches version data and routes to the update screen or to sign-up. With a token it posts for
 * a combined payload and parses its sections into AppDataManager and RequestsFragment.tabStatuses.
 * It then starts a category fetch and hands off through startApp. A false result clears the token
 * and restarts this activity, and network failures show a blocking retry dialog that runs the
 * whole check again.
 */
package co.alrarix.amoud_expert.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.MyFireBaseMessagingService;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.fragments.RequestsFragment;
import co.alrarix.amoud_expert.models.AppConfigure;
import co.alrarix.amoud_expert.models.Category;
import co.alrarix.amoud_expert.models.ExpertStepStatus;
import co.alrarix.amoud_expert.models.PageLinkID;
import co.alrarix.amoud_expert.models.SubmissionListStatus;
import co.alrarix.amoud_expert.models.UserExpertInfo;
import co.alrarix.amoud_expert.models.VersionControl;
import co.alrarix.amoud_expert.utils.Tools;
import co.alrarix.amoud_expert.utils.db_tools.DB_handler;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.fabric.sdk.android.Fabric;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launch activity. Requests and animations finish in callbacks on the main thread, which then
 * call back into this instance.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";


    @BindView(R.id.img_logo_bot)
    ImageView imgLogoBot;
    @BindView(R.id.img_logoBackEffect)
    ImageView imgLogoBackEffect;
    @BindView(R.id.loading_anim)
    AVLoadingIndicatorView loadingAnim;
    @BindView(R.id.txt_version)
    TextView txtVersion;
    /**
     * Points to this activity so that anonymous callbacks and posted runnables can use it as a
     * context. It is set before super.onCreate, so anything posted later sees a non-null value.
     */
    private SplashActivity instance;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font, which onCreate
        // configures, to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);

        // If the messaging service is already running, it is stopped and then started again, so
        // each launch of this screen issues a fresh start for it.
        Intent intent = new Intent(this, MyFireBaseMessagingService.class);
        this.stopService(intent);
        startService(intent);

        // Crashlytics is set up near the top of onCreate, so crashes in the rest of setup are
        // reported.
        Fabric.with(this, new Crashlytics());

        // The default font is registered before setContentView, so the views in this layout pick
        // it up when they are inflated.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iransans_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        Tools.forceLayoutFullScreen(instance);
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView because the bound views come from that layout; bound
        // earlier, the fields would stay null.
        ButterKnife.bind(this);

        // Both logos start hidden so that init_Effects can reveal each one as its animation
        // begins, instead of showing them first at their final place.
        imgLogoBackEffect.setVisibility(View.INVISIBLE);
        imgLogoBot.setVisibility(View.INVISIBLE);

        // The label is fixed text plus a hard-coded version string, not the installed package
        // version. A suffix is added only when the server path contains the given marker.
        StringBuilder versionLabel = new StringBuilder();
        versionLabel.append("نسخه : ").append("1.0.1");
        if (ApiManager.getServerPath().contains("raks")) {
            versionLabel.append(" - ").append("RAKS");
        }
        txtVersion.setText(versionLabel);
        // Runs on the main thread before any request is made, so a provider update from Play
        // Services is in place before the first call.
        setupSSLProtocols();
        // The no-argument Handler posts to this thread's looper, so init_Effects runs on the UI
        // thread 500 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init_Effects();

            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never calls the check itself; the first resume does. Each later resume, for
        // example after returning from network settings, runs the whole connectivity and token
        // path again.
        checkInternetConnection();
    }

    private void checkToken() {
        // The token is read 2 s after the call, on the main thread. A token of 0 to 4 characters
        // counts as absent and takes the version-only path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = AppDataManager.getToken(instance);
                if (token.length() < 5) {
                    noTokenCheckVersion();
                } else {
                    // The token is handed to AppDataManager before the request is built.
                    AppDataManager.setToken(token);
                    getDataFromServer(token);
                }
            }
        }, 2000);
    }

    /**
     * Fetches version data without auth headers, reads the "data" object and then decides where to
     * go. If parsing throws, the comparison below still runs against whatever VersionControl
     * AppDataManager already holds.
     */
    private void noTokenCheckVersion() {
        String url = ApiManager.getApiVersionControl();
        startAnim();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        stopAnim();
                        e.printStackTrace();
                        requestFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        stopAnim();
                        try {
                            JSONObject ob = new JSONObject(response).getJSONObject("data");
                            parseJsonCheckVersion(ob.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Example: a server version_code of 12 against an installed 10 opens
                        // UpdateAppActivity. If force_update is false, this activity stays beneath
                        // it, so going back returns here and onResume runs the check again. With
                        // 10 against 10, sign-up opens and this activity finishes.
                        if (AppDataManager.getVersionControl().getVersionCode() > AppDataManager.getVersionCode(instance)) {
                            startActivity(new Intent(instance, UpdateAppActivity.class));
                            if (AppDataManager.getVersionControl().isForceUpdate()) {
                                finish();
                            }
                        } else {
                            startActivity(new Intent(instance, SignUpActivity.class));
                            finish();
                        }
                    }
                });
    }

    /**
     * installIfNeeded may update the Play Services security provider and blocks while it does. A
     * TLSv1.2 context is then created with the default managers, passed as nulls, and all
     * supported protocols are enabled on an engine made from it. Every listed failure is printed
     * and ignored, so the splash goes on.
     */
    private void setupSSLProtocols() {
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null,null,null);
            SSLEngine engine = sslContext.createSSLEngine();
            engine.setEnabledProtocols(engine.getSupportedProtocols());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, it shows an info dialog that cannot be cancelled. Its retry button runs this check
     * again before dismissing, so a device still offline gets a new dialog as the old one closes.
     * Online, it schedules checkToken, once per call.
     */
    private void checkInternetConnection()
    {
        if (!Tools.isNetworkAvailable(instance)) {
            try {
                PromptDialog dialog = new PromptDialog(this);
                dialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                        .setAnimationEnable(true)
                        .setTitleText("عدم اتصال به اینترنت")
                        .setContentText("اتصال شما به اینترنت برقرار نیست . برای استفاده از سرویس آمود به اینترنت متصل شوید.")
                        .setPositiveListener("تلاش مجدد", (PromptDialog dialog1) -> {
                            checkInternetConnection(); dialog1.dismiss();})
                ;
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkToken();
        }
    }

    /**
     * Chains two animations: the bottom logo slides in over 600 ms and becomes visible as it
     * starts. When it ends, the back-effect image is revealed and plays Landing, so the second
     * animation never begins before the first is done.
     */
    private void init_Effects() {
        YoYo.with(Techniques.SlideInUp)
                .duration(600)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        //while animate is start
                        imgLogoBot.setVisibility(View.VISIBLE);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        //when animate end

                        imgLogoBackEffect.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.Landing)
                                .playOn(imgLogoBackEffect);
                    }
                })
                .playOn(imgLogoBot);
    }

    /**
     * Clears the token both in the database and in AppDataManager. It then relaunches this
     * activity with NEW_TASK and CLEAR_TOP and finishes itself, so the new splash starts over with
     * an empty token stored.
     */
    private void invalidToken() {
        DB_handler handler = new DB_handler(instance);
        handler.open();
        handler.setToken("");
        AppDataManager.setToken("");
        handler.close();

        //restart Activity
        Intent i = new Intent(instance, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Posts with the auth headers from ApiManager. The loading indicator is shown for the length
     * of the request and hidden in both callbacks.
     */
    private void getDataFromServer(String token) {
        startAnim();
        OkHttpUtils
                .post()
                .url(ApiManager.getApiGetAllDataAndroid())
                .headers(ApiManager.getHeaders(instance))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        requestFailed();
                        stopAnim();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The category fetch starts on every successful HTTP response. This
                        // includes a false result that leads to invalidToken, and it runs apart
                        // from the parsing below.
                        getCatAndSub();
                        stopAnim();
                        try {
                            // The body is parsed once for the flag and again for data. getString
                            // returns the data value as text, and that text is parsed again, which
                            // works whether the server sends data as an object or as an encoded
                            // string.
                            if (new JSONObject(response).getBoolean("result")) {
                                JSONObject jsonObject = new JSONObject(new JSONObject(response).getString("data"));
                                // Order matters: startApp reads the user status and the version
                                // control that these calls store, so both must be parsed before it
                                // runs.
                                parseGetUserExpertInfo(jsonObject.getJSONObject("user_expert_info").toString());
                                parseJsonCheckVersion(jsonObject.getJSONObject("version_control").toString());
                                parseJsonSubmissionListStatus(jsonObject.getJSONArray("submissions_list_status").toString());
                                parseJsonExpertStepStatus(jsonObject.getJSONArray("expert_step_status").toString());
                                parseJsonPageLinkID(jsonObject.getJSONObject("pages_link_id"));
                                parseAppConfig(jsonObject.getJSONObject("app_config"));


                                // Reached only if every top-level key above exists; a missing one
                                // throws into the catch, which offers the retry dialog.
                                startApp();
                            } else {
                                // A false result counts as a rejected token.
                                invalidToken();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            requestFailed();
                        }
                    }
                });
    }

    /**
     * Brings the loading indicator in. Every request path pairs it with stopAnim in its callbacks.
     */
    void startAnim() {
        YoYo.with(Techniques.Landing)
                .playOn(loadingAnim);
    }

    /**
     * Plays TakingOff on the loading indicator to take it off screen.
     */
    void stopAnim() {
        YoYo.with(Techniques.TakingOff)
                .playOn(loadingAnim);
    }

    /**
     * Picks exactly one destination, or none. A forced update with a newer server version wins
     * first. Next, any non-empty status content shows MessageActivity. Otherwise app_active equal
     * to 1 opens MainActivity. With empty content and any other app_active value, including the
     * default 0 when the key is missing, nothing starts and the splash stays shown.
     */
    private void startApp()
    {

        //check version
        if (AppDataManager.getVersionControl().getVersionCode() > AppDataManager.getVersionCode(instance) && AppDataManager.getVersionControl().isForceUpdate()) {
            startActivity(new Intent(instance, UpdateAppActivity.class));
            ActivityCompat.finishAffinity(SplashActivity.this);
            return;

        }

        // parseGetUserExpertInfo defaults missing content to "", so only a real status message
        // leads to MessageActivity.
        if (!AppDataManager.getUserExpertInfo().getStatus().getContent().equals("")) {
            Intent i = new Intent(instance, MessageActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            ActivityCompat.finishAffinity(SplashActivity.this);
            return;
        }

        if (AppDataManager.getUserExpertInfo().getStatus().getAppActive() == 1) {
            // finishAffinity only marks the task's activities to finish, so the startActivity
            // calls below still run from this instance.
            ActivityCompat.finishAffinity(SplashActivity.this);

            Intent intent = new Intent(instance, MainActivity.class);

            // A "new_submission" extra opens MainActivity on its pending page.
            if (getIntent().getBooleanExtra("new_submission", false)) {
                intent.putExtra("MODE", MainActivity.STATE_FRAG_PENDING);
            }

            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Runs after MainActivity is started, so any destination screen opens on top of it.
            handleNotificationDestination();

        }

    }

    /**
     * Maps the "destination" extra of a notification to a code, then to a screen. Example:
     * "profile" gives 1, which opens ProfileManagerActivity. "splash" gives 6, which, like the -1
     * used when the extra is absent or unknown, has no case, so nothing extra opens.
     */
    private void handleNotificationDestination() {
        int destinationCode = -1;
        if (getIntent().hasExtra("destination")) {
            String destination = getIntent().getStringExtra("destination");

            switch (destination) {
                case "submission-details": {
                    destinationCode = 0;
                    break;
                }
                case "support": {
                    destinationCode = 3;
                    break;
                }
                case "profile": {
                    destinationCode = 1;
                    break;
                }
                case "increase-credit": {
                    destinationCode = 2;
                    break;
                }
                case "update-app": {
                    destinationCode = 4;
                    break;
                }
                case "page-view": {
                    destinationCode = 5;
                    break;
                }
                case "splash": {
                    destinationCode = 6;
                    break;
                }
            }
        }

        // Both meta_data_id uses fall back to -1 when the extra is missing. For page-view the
        // number is sent as text, so a missing id gives "-1".
        switch (destinationCode) {
            case 0: {
                startActivity(new Intent(instance, SubmissionInfoActivity.class).putExtra("subId", getIntent().getIntExtra("meta_data_id", -1)).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
            }

            case 1: {
                startActivity(new Intent(instance, ProfileManagerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
            }
            case 2: {
                startActivity(new Intent(instance, IncreaseCreditActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
            }
            case 3: {
                startActivity(new Intent(instance, SupportActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
            }
            case 4: {
                startActivity(new Intent(instance, UpdateAppActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
            }
            case 5: {
                startActivity(new Intent(instance, PageViewerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("LINK", String.valueOf(getIntent().getIntExtra("meta_data_id", -1))));
                break;
            }

        }
    }

    /**
     * Every key is required. One missing key, in the string, support or top-level section, throws
     * before setAppConfig, so AppDataManager keeps its earlier config.
     */
    private void parseAppConfig(JSONObject object) {
        try {
            JSONObject stringJson = object.getJSONObject("string");
            String invitationCallText = stringJson.getString("invitation_description");
            AppConfigure.Strings strings = new AppConfigure.Strings(invitationCallText);

            String googleMapStyle = object.getString("google_map_style");

            JSONObject supportJson = object.getJSONObject("support");
            String callNumber1 = supportJson.getString("call_number_1");
            String callNumber2 = supportJson.getString("call_number_2");
            String telegram = supportJson.getString("telegram");
            String instagram = supportJson.getString("instagram");
            String site = supportJson.getString("site");
            String email = supportJson.getString("email");

            AppConfigure.Support support = new AppConfigure.Support(callNumber1,callNumber2,instagram,telegram,site,email);

            AppConfigure appConfig = new AppConfigure(strings,googleMapStyle,support);
            AppDataManager.setAppConfig(appConfig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The status object is required: without it the outer catch fires and no user info is stored.
     * Inside, most fields fall back to defaults, but expert_status_id and every key of each active
     * service are read without checks. A missing one throws into the inner catch, which skips
     * storing anything.
     */
    private void parseGetUserExpertInfo(String data) {
        try {

            JSONObject obj = new JSONObject(data);
            JSONObject status = obj.getJSONObject("status");
            Log.e(TAG, "parseGetUserExpertInfo: " + obj);
            try {
                ArrayList<UserExpertInfo.ActiveService> activeServices = new ArrayList<>();
                if (obj.has("active_services")) {
                    for (int i = 0; i < obj.getJSONArray("active_services").length(); i++) {
                        int id = obj.getJSONArray("active_services").getJSONObject(i).getInt("id");
                        String name = obj.getJSONArray("active_services").getJSONObject(i).getString("name");
                        String title = obj.getJSONArray("active_services").getJSONObject(i).getString("title");
                        String description = obj.getJSONArray("active_services").getJSONObject(i).getString("description");
                        int categoryId = obj.getJSONArray("active_services").getJSONObject(i).getInt("category_id");
                        String icon = obj.getJSONArray("active_services").getJSONObject(i).getString("icon");
                        int statusService = obj.getJSONArray("active_services").getJSONObject(i).getInt("status");
                        int sort = obj.getJSONArray("active_services").getJSONObject(i).getInt("sort");
                        activeServices.add(new UserExpertInfo.ActiveService(
                                id,
                                name,
                                title,
                                description,
                                categoryId,
                                icon,
                                statusService,
                                sort
                        ));
                    }
                }

                // Defaults: user_id and personal_code become -1, text fields become "", and status
                // numbers become 0. For example, a response without "avatar" stores an empty
                // avatar.
                AppDataManager.setUserExpertInfo(new UserExpertInfo(
                        obj.has("user_id") ? obj.getInt("user_id") : -1,
                        obj.has("personal_code") ? obj.getInt("personal_code") : -1,
                        obj.has("avatar") ? obj.getString("avatar") : "",
                        obj.has("first_name") ? obj.getString("first_name") : "",
                        obj.has("last_name") ? obj.getString("last_name") : "",
                        obj.has("mobile_number") ? obj.getString("mobile_number") : "",
                        obj.has("total_balance") ? obj.getString("total_balance") : "",
                        obj.getInt("expert_status_id"),
                        new UserExpertInfo.Status(
                                status.has("id") ? status.getInt("id") : 0,
                                status.has("name") ? status.getString("name") : "",
                                status.has("title") ? status.getString("title") : "",
                                status.has("content") ? status.getString("content") : "",
                                status.has("color") ? status.getString("color") : "",
                                status.has("type") ? status.getInt("type") : 0,
                                status.has("app_active") ? status.getInt("app_active") : 0),
                        activeServices));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * All four keys are required, and they are read under their hyphenated server names. If any is
     * missing, no PageLinkID is stored and the previous one stays.
     */
    private void parseJsonPageLinkID(JSONObject obj) {
        try {
            PageLinkID pageLinkID = new PageLinkID(
                    obj.getString("faq"),
                    obj.getString("join"),
                    obj.getString("privacy-policy"),
                    obj.getString("terms-and-conditions")
            );
            AppDataManager.setPageLinkID(pageLinkID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the store links and the change notes, then the VersionControl. Every key is required,
     * so a failure leaves AppDataManager's previous version data in place. Change items are turned
     * into strings, so {"change_list": ["a", 2]} yields "a" and "2".
     */
    private void parseJsonCheckVersion(String data) {
        VersionControl versionControl;
        try {
            JSONObject obj = new JSONObject(data);
            ArrayList<VersionControl.StoresLink> storesLinks = new ArrayList<>();
            for (int i = 0; i < obj.getJSONArray("stores_link").length(); i++) {
                JSONObject linkObject = obj.getJSONArray("stores_link").getJSONObject(i);
                storesLinks.add(new VersionControl.StoresLink(
                        linkObject.getString("link"),
                        linkObject.getString("title"),
                        linkObject.getString("icon_link")
                ));
            }

            ArrayList<VersionControl.Change> changes = new ArrayList<>();
            for (int i = 0; i < obj.getJSONArray("changes").length(); i++) {
                JSONObject changeObject = obj.getJSONArray("changes").getJSONObject(i);
                ArrayList<String> changeList = new ArrayList<>();
                for (int j = 0; j < changeObject.getJSONArray("change_list").length(); j++) {
                    changeList.add(changeObject.getJSONArray("change_list").get(j).toString());
                }
                changes.add(new VersionControl.Change(
                        changeObject.getString("title"),
                        changeList
                ));
            }

            versionControl = new VersionControl(
                    obj.getInt("version_code"),
                    obj.getString("version_name"),
                    obj.getBoolean("force_update"),
                    storesLinks,
                    obj.getString("direct_link"),
                    obj.getString("apk_size"),
                    obj.getString("message"),
                    changes
            );
            AppDataManager.setVersionControl(versionControl);
            Log.e(TAG, "parseJsonCheckVersion: " + obj.getString("direct_link"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * tabStatuses is a static list shared with RequestsFragment. A malformed entry stops the loop
     * partway: for server entries A, B, C with B malformed, only C is kept.
     */
    private void parseJsonSubmissionListStatus(String data) {
        try {
            JSONArray array = new JSONArray(data);
            RequestsFragment.tabStatuses.clear();
            // Iterates backwards, so tabStatuses ends up in reverse server order. It is cleared
            // first so repeated calls don't duplicate entries. Every entry gets a count of 1 and
            // false.
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject obj = array.getJSONObject(i);
                SubmissionListStatus status = new SubmissionListStatus(
                        obj.getInt("id"),
                        obj.getString("title"),
                        1,
                        false
                );
                RequestsFragment.tabStatuses.add(status);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fills AppDataManager's shared step-status list in reverse server order after clearing it.
     * Ids 1, 2, 3 are stored as 3, 2, 1, and a malformed entry stops the loop with only the later
     * entries kept.
     */
    private void parseJsonExpertStepStatus(String data) {
        try {
            JSONArray array = new JSONArray(data);
            AppDataManager.getExpertStepStatuses().clear();
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject obj = array.getJSONObject(i);
                ExpertStepStatus status = new ExpertStepStatus(
                        obj.getInt("id"),
                        obj.getString("title")
                );
                AppDataManager.getExpertStepStatuses().add(status);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads categories with the auth headers. It runs on its own, alongside startApp, so
     * MainActivity may start before the categories are filled.
     */
    private void getCatAndSub() {
        Log.e(TAG, "getCatAndSub: Start fetch data");
        OkHttpUtils
                .get()
                .url(ApiManager.getApiGetAllCategories())
                .headers(ApiManager.getHeaders(instance))
                .build()
                .execute(new StringCallback() {
                    @Override

                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Retries after 5 s on every error, with no count.
                        new Handler().postDelayed(() -> getCatAndSub(), 5000);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A false result or a malformed body is only logged and never retried;
                            // only transport errors reach the retry in onError.
                            if (new JSONObject(response).getBoolean("result")) {
                                parseJsonCatAndSer(new JSONObject(response).getJSONArray("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replaces the shared category list from an array of categories, each holding subcategories
     * with their service forms. Each category is parsed inside its own try, so a bad one is
     * skipped and the rest still load. Example: with three categories and the second lacking
     * "title", the final log reports a total of 2.
     */
    public static void parseJsonCatAndSer(JSONArray array) {
        Log.e(TAG, "parseJsonCatAndSer: Start pars Data");
        AppDataManager.getCategories().clear();
        for (int i = 0; i < array.length(); i++) {

            ArrayList<Category.SubCategory> subCategories = new ArrayList<>();
            try {
                JSONArray subCategoriesJsonArray = array.getJSONObject(i).getJSONArray("sub_category_services");
                for (int j = 0; j < subCategoriesJsonArray.length(); j++) {
                    ArrayList<Category.Service> services = new ArrayList<>();
                    JSONArray servicesForm = subCategoriesJsonArray.getJSONObject(j).getJSONArray("services_form");
                    for (int k = 0; k < servicesForm.length(); k++) {
                        services.add(new Category.Service(
                                servicesForm.getJSONObject(k).getInt("id"),
                                servicesForm.getJSONObject(k).getString("title"),
                                servicesForm.getJSONObject(k).getInt("category_id")
                        ));
                    }
                    subCategories.add(new Category.SubCategory(
                            subCategoriesJsonArray.getJSONObject(j).getInt("id"),
                            subCategoriesJsonArray.getJSONObject(j).getString("title"),
                            subCategoriesJsonArray.getJSONObject(j).getInt("parent_id"),
                            services
                    ));
                }
                Category cat = new Category(
                        array.getJSONObject(i).getInt("id"),
                        array.getJSONObject(i).getString("title"),
                        subCategories
                );
                AppDataManager.getCategories().add(cat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "parseJsonCatAndSer: Done pars Data TOTAL is :> " + AppDataManager.getCategories().size());
    }

    /**
     * Shows a warning dialog that cannot be dismissed by cancel or an outside touch. Its retry
     * button runs checkInternetConnection, which, once online, schedules checkToken again. Any
     * exception while building or showing the dialog is printed and ignored.
     */
    private void requestFailed() {
        try {
            PromptDialog dialog = new PromptDialog(this);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText("خطا")
                    .setContentText("خطا در اتصال به سرور")
                    .setPositiveListener("تلاش مجدد", (PromptDialog dialog1) -> {
                        checkInternetConnection(); dialog1.dismiss();
                    });
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
