/*
 * Shows one content page chosen by the LINK extra. The extra is matched against the FAQ, privacy
 * policy and terms link ids, and the page is fetched from the API and rendered as HTML text with a
 * title and a header image. Responses with a true result are kept in static fields for each of
 * those three page kinds, so opening the same page again in that process renders it without a
 * request. Pages for any other link are fetched every time. mainJS holds the page currently shown,
 * and startView reads only that field.
 */
package co.alrarix.amoud_expert.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.utils.Tools;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PageViewerActivity extends AppCompatActivity {
    private static final String TAG = "ServiceInfoActivity";
    /**
     * Page kinds used to pick a cache field. Only the first three have one.
     */
    private final static int TYPE_FAQ = 1;
    private final static int TYPE_PRIVACY_POLICY = 2;
    private final static int TYPE_TERMS = 3;
    private final static int TYPE_UNKNOWN = 4;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;
    @BindView(R.id.img_header)
    ImageView imgHeader;
    private PageViewerActivity instance;
    @BindView(R.id.txt_content)
    TextView txtContent;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    //static data list
    private static JSONObject mainJS;
    /**
     * Shared by every instance of this screen. Each field stays null until a response with a true
     * result arrives for that page.
     */
    private static JSONObject faqJS;
    private static JSONObject privacyPolicyJS;
    private static JSONObject termsJS;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_viewer);
        ButterKnife.bind(this);
        // App bar setup uses the bound views, so it must follow ButterKnife.bind.
        initAppBar();
        initListeners();
        init();
    }

    private void init() {
        txtContent.setText("");
        txtTitle.setText("");
        // The intent must carry a LINK extra, because a null value would fail at equals below.
        String linkID = getIntent().getStringExtra("LINK");
        if (linkID.equals(AppDataManager.getPageLinkID().getFaq())) {
            fetchData(TYPE_FAQ);
        } else if (linkID.equals(AppDataManager.getPageLinkID().getPrivacyPolicy())) {
            fetchData(TYPE_PRIVACY_POLICY);
        } else if (linkID.equals(AppDataManager.getPageLinkID().getTerms())) {
            fetchData(TYPE_TERMS);
        } else {
            // Any link other than the three known ids falls through to this case and has no cache.
            fetchData(TYPE_UNKNOWN);
        }
    }

    private void fetchData(final int type) {
        switch (type) {
            case TYPE_FAQ:
                mainJS = faqJS;
                break;
            case TYPE_PRIVACY_POLICY:
                mainJS = privacyPolicyJS;
                break;
            case TYPE_TERMS:
                mainJS = termsJS;
                break;
            default:
                // unknown pages are not cached
                mainJS = null;
                break;
        }

        // A cached page is rendered at once, with no progress dialog and no network call.
        if (mainJS != null) {
            startView();
            return;
        }
        MainActivity.showProgressDialog(this);
        // The URL is built from the raw LINK extra rather than from the type, so an unknown page
        // still gets its own request. The URL is also logged.
        String destUrl = ApiManager.getApiGetPage(getIntent().getStringExtra("LINK"));
        Log.e(TAG, "fetchData: " + destUrl);
        OkHttpUtils
                .get()
                .url(destUrl)
                .headers(ApiManager.getHeaders(instance))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        Tools.showSnackBar(txtContent, "خطا در اتصال به سرور", Snackbar.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();
                        try {
                            // The parsed response is stored only in the cache that matches the
                            // requested type, and only when its result is true.
                            mainJS = new JSONObject(response);
                            if (mainJS.optBoolean("result")) {
                                switch (type) {
                                    case TYPE_FAQ:
                                        faqJS = mainJS;
                                        break;
                                    case TYPE_PRIVACY_POLICY:
                                        privacyPolicyJS = mainJS;
                                        break;
                                    case TYPE_TERMS:
                                        termsJS = mainJS;
                                        break;
                                }
                            }
                            // startView runs even on a false result. In that case it shows
                            // nothing, so the emptied title and content stay blank.
                            startView();
                        } catch (JSONException e) {
                            MainActivity.hideProgressDialog();
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void startView() {
        try {
            // When result is false, the view is left unchanged.
            if (mainJS.getBoolean("result")) {
                JSONObject data = mainJS.getJSONObject("data");
                // From API 24 the fromHtml overload that takes a flag is used. Older versions have
                // only the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    txtContent.setText(Html.fromHtml(data.getString("content"), Html.FROM_HTML_MODE_COMPACT));
                else
                    txtContent.setText(Html.fromHtml(data.getString("content")));
                txtTitle.setText(data.getString("title"));
                // Picasso loads the thumbnail URL asynchronously into the header image.
                Picasso.with(this).load(data.getString("thumbnail")).into(imgHeader);
            }
        } catch (JSONException e) {
            // A page missing a field resets mainJS only. A cache field holding the same object
            // keeps its value.
            mainJS = null;
            e.printStackTrace();
        }
    }

    private void initAppBar() {
        // Moves the app bar up by the search-bar height, which pushes that part above the top of
        // the screen.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));
        appBarBtnBack.setVisibility(View.VISIBLE);
        // INVISIBLE hides the search icon but, unlike GONE, keeps its space in the layout.
        appBarBtnSearch.setVisibility(View.INVISIBLE);
    }

    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade, matching the transition used when
        // leaving the code screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
