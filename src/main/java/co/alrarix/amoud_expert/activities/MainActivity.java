/*
 * Runs the main screen: a three-page ViewPager for account, pending and requests, tied to a bottom
 * bar of three buttons, plus an app bar with idle and back modes and a navigation drawer on the
 * end side. onPostCreate sets the layout, registers the Firebase token with the server, then
 * builds the app bar, drawer, listeners and pager in that order. Page changes from a bottom
 * button, a swipe (onPageSelected clicks the matching button) or the back key all lead to
 * selectPage. The static fragCurrentState records the shown page, and the button listeners check
 * it so they do not repeat work. Static members give other classes this activity, its running flag
 * and one shared loading dialog.
 */
package co.alrarix.amoud_expert.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.fragments.AccountManagerFragment;
import co.alrarix.amoud_expert.fragments.PendingFragment;
import co.alrarix.amoud_expert.fragments.RequestsFragment;
import co.alrarix.amoud_expert.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most of the view fields below are read from onPostCreate onward, so every helper here assumes
 * setContentView has already run.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Values for appBarCurrentState, which updateAppBar uses to skip re-animating a mode that is
     * already shown.
     */
    public static final int STATE_APPBAR_BACK = 1;
    public static final int STATE_APPBAR_IDLE = 0;
    private static final String TAG = "MainActivity";
    /**
     * These three codes are also the pager positions (account 0, pending 1, requests 2), so a code
     * can be passed straight to setCurrentItem and compared with onPageSelected's position.
     */
    public static final int STATE_FRAG_ACCOUNT = 0;
    public static final int STATE_FRAG_PENDING = 1;
    public static final int STATE_FRAG_REQUEST = 2;
    /**
     * Static, so it keeps its value across instances of this activity; it starts on the requests
     * page, matching the default "MODE" extra read in initViewPager.
     */
    public static int fragCurrentState = STATE_FRAG_REQUEST;
    /**
     * Starts at 0, which is STATE_APPBAR_IDLE, so the first idle request to updateAppBar only sets
     * the title.
     */
    private static int appBarCurrentState;
    /**
     * A single loading dialog shared by every caller of showProgressDialog; a non-null value means
     * one is already built.
     */
    private static Dialog dProgress;
    private static final int NUM_PAGES = 3;

    ConstraintLayout appBarBtnBack;
    ImageView appBarBtnSearch;
    ImageView appBarBtnDrawer;
    ImageView appBarBtnDownload;
    ImageView appBarBtnDownload2;
    ImageView appBarImgLogo1;
    ImageView appBarImgLogo2;
    ConstraintLayout appBarMainParent;
    TextView appBarTitle;
    /**
     * Set in onPostCreate and used as the Context for API headers, screen width, version checks
     * and new intents.
     */
    public static MainActivity instance;
    /**
     * True only between onResume and onPause of this activity.
     */
    public static boolean isAppRunning;

    ConstraintLayout btnRequest;
    ConstraintLayout btnAccount;
    ConstraintLayout btnPending;
    TextView countBadge;
    RequestsFragment requestsFragment;
    PendingFragment pendingFragment;
    AccountManagerFragment accountManagerFragment;

    DrawerLayout drawer;

    RoundedImageView imgDrawerAvatar;
    TextView txtDrawerUserName;
    TextView txtDrawerBalance;
    /**
     * Set by the first back press on the requests page and cleared 2000 ms later, giving the
     * window in which a second press exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private ViewPager mPager;

    /**
     * The base context is wrapped by Calligraphy so that views inflated by this activity get the
     * library's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content view is set here rather than in onCreate, so every view lookup and init helper
     * runs from this method, after onCreate has finished.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // instance must be set before the calls below, because the token upload, initAppbar and
        // setupDrawer all pass it as their Context.
        MainActivity.instance = MainActivity.this;
        // The listener is tied to this activity, so Play Services drops it when the activity
        // stops; a token that arrives later is not uploaded.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(MainActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                updateFirebaseToken(instanceIdResult);
            }
        });
        // The order matters: initViewPager comes last because its preselection calls updateAppBar
        // and selectBottomNavigation, which need the app bar views ready.
        initAppbar();
        setupDrawer();
        initListeners();
        initViewPager();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isAppRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppRunning = false;
    }

    /**
     * The exit check runs first, whatever page is shown. So a second press within 2000 ms of the
     * snackbar always leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        // On the requests page, the first press only shows a snackbar prompt, closes the drawer
        // and opens the 2-second window; it does not exit.
        if (fragCurrentState == STATE_FRAG_REQUEST) {
            Tools.showSnackBar(appBarTitle, "برای خروج دوباره بزنید", Snackbar.LENGTH_SHORT);
            doubleBackToExitPressedOnce = true;
            drawer.closeDrawer(GravityCompat.END);
            // The Handler is created on the main thread, so the reset runs there too, 2000 ms
            // later; a press at 1.9 s exits and one at 2.1 s shows the prompt again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // On the account page, any status other than STATUS_IDLE is first brought back with
            // refreshAll, and the back press goes no further; only an idle account page falls
            // through to the requests page.
            if (fragCurrentState == STATE_FRAG_ACCOUNT) {
                if (accountManagerFragment != null && accountManagerFragment.status != AccountManagerFragment.STATUS_IDLE) {
                    accountManagerFragment.refreshAll();
                    return;
                }
            }
            // Every page except requests goes back to requests rather than closing the activity.
            selectPage(STATE_FRAG_REQUEST, false);
        }
    }

    /**
     * Gets both the token and the instance ID from the Firebase result and keeps the token in this
     * activity's private preferences under "fb".
     */
    private void updateFirebaseToken(InstanceIdResult instanceIdResult) {
        final String newToken = instanceIdResult.getToken();
        final String instanceID = instanceIdResult.getId();
        // send this token to the server
        getPreferences(Context.MODE_PRIVATE).edit().putString("fb", newToken).apply();
        Log.e("newToken", newToken);
        // Both values are posted as form parameters with the headers from ApiManager; the response
        // is only logged and a failure is only printed, so nothing here retries.
        OkHttpUtils
                .post()
                .url(ApiManager.getApiFcmUpdate())
                .headers(ApiManager.getHeaders(instance))
                .addParams("fcm_token", newToken)
                .addParams("fcm_registration_ids", instanceID)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
            }
        });
    }

    /**
     * Shifts the main app bar container up by the search bar height and shows the download buttons
     * when an update is available.
     */
    private void initAppbar() {
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));
        // The update icons appear only when getVersionControl reports a higher version code than
        // this install; equal or lower codes leave them hidden.
        if (AppDataManager.getVersionControl().getVersionCode() > AppDataManager.getVersionCode(instance)) {
            appBarBtnDownload.setVisibility(View.VISIBLE);
            appBarBtnDownload2.setVisibility(View.VISIBLE);
            // The 100 ms delay lets the buttons become visible before the animation starts; it
            // then loops 999999 times at 2000 ms per run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.TakingOff).duration(2000).repeat(999999).playOn(appBarBtnDownload2);
                }
            }, 100);
        }
        appBarBtnDrawer.setVisibility(View.VISIBLE);
    }

    /**
     * Links a drawer toggle to the layout, sets a light scrim, sizes the navigation view and fills
     * in the user details.
     */
    private void setupDrawer() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // An alpha of 85 out of 255 makes the scrim white at about one third opacity.
        int scrimColor = ColorUtils.setAlphaComponent(Color.WHITE, 85);
        drawer.setScrimColor(scrimColor);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        // Integer division runs first: a 1080 px screen gives (1080 / 20) * 13 = 54 * 13 = 702 px,
        // about 65% of the width.
        params.width = ((Tools.getScreenWidth(instance) / 20) * 13);
        navigationView.setLayoutParams(params);
        updateDrawer();

    }

    /**
     * Reads the expert's name, balance and avatar from AppDataManager; any exception while reading
     * is printed and leaves the drawer as it was.
     */
    private void updateDrawer() {
        try {
            txtDrawerUserName.setText(AppDataManager.getUserExpertInfo().getFirstName() + " " + AppDataManager.getUserExpertInfo().getLastName());
            txtDrawerBalance.setText("اعتبار شما : " + AppDataManager.getUserExpertInfo().getTotalBalance() + " ریال ");
            // The avatar is loaded only for a non-empty address, so an empty value keeps the image
            // the layout sets.
            if (!AppDataManager.getUserExpertInfo().getAvatar().equals("")) {
                Picasso.with(instance).load(AppDataManager.getUserExpertInfo().getAvatar()).into(imgDrawerAvatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the app bar buttons, the six drawer entries and the three bottom buttons.
     */
    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first. The account fragment is refreshed only when its
                // status is STATUS_SHOW_INFO.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (fragCurrentState == STATE_FRAG_ACCOUNT) {
                    if (accountManagerFragment != null && accountManagerFragment.status == AccountManagerFragment.STATUS_SHOW_INFO) {
                        accountManagerFragment.refreshAll();
                    }
                }
            }
        });
        appBarBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), UpdateAppActivity.class));
                overridePendingTransition(0, 0);
            }
        });
        // This logo opens a fixed web address in the browser through an ACTION_VIEW intent.
        appBarImgLogo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example"));
                startActivity(browserIntent);
            }
        });
        // The requests check here duplicates the one in selectPage, so tapping the logo on the
        // requests page does nothing.
        appBarImgLogo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragCurrentState == STATE_FRAG_REQUEST) {
                    return;
                }
                selectPage(STATE_FRAG_REQUEST, false);
            }
        });

        appBarBtnDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer text is refreshed before every toggle, so balance or name changes
                // show up the next time the drawer opens.
                updateDrawer();
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }

            }
        });

        //drawer
        findViewById(R.id.node_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the requests button's click listener, so the same-page guard and
                // selectPage path apply, then closes the drawer.
                btnRequest.callOnClick();
                drawer.closeDrawer(GravityCompat.END);
            }
        });

        findViewById(R.id.node_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawer entries 2 to 4 each open PageViewerActivity with a "LINK" extra taken
                // from getPageLinkID: the FAQ, privacy policy and terms.
                Intent intent = new Intent(MainActivity.instance, PageViewerActivity.class);
                intent.putExtra("LINK", AppDataManager.getPageLinkID().getFaq());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.node_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.instance, PageViewerActivity.class);
                intent.putExtra("LINK", AppDataManager.getPageLinkID().getPrivacyPolicy());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.node_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.instance, PageViewerActivity.class);
                intent.putExtra("LINK", AppDataManager.getPageLinkID().getTerms());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.node_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this entry and the first close the drawer before leaving; the page viewer
                // entries leave it open behind the new activity.
                drawer.closeDrawer(GravityCompat.END);
                startActivity(new Intent(getBaseContext(), SupportActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        findViewById(R.id.node_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open browser with join account page
                String url = AppDataManager.getPageLinkID().getJoin();
                // The join link from getPageLinkID is opened with ACTION_VIEW, so the system
                // chooses the app that handles it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


        // Each bottom button returns early when its page is already current. This is also what
        // stops onPageSelected, which clicks these buttons, from calling selectPage a second time
        // for the page just shown.
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragCurrentState == STATE_FRAG_REQUEST) {
                    return;
                }
                selectPage(STATE_FRAG_REQUEST, false);
            }
        });

        btnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragCurrentState == STATE_FRAG_ACCOUNT) {
                    return;
                }
                selectPage(STATE_FRAG_ACCOUNT, false);
            }
        });

        btnPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragCurrentState == STATE_FRAG_PENDING) {
                    return;
                }
                selectPage(STATE_FRAG_PENDING, false);
            }
        });
    }

    /**
     * Sets the title, then switches between back mode (back button shown, drawer button hidden)
     * and idle mode (drawer button shown). The search button is set to GONE in both branches.
     */
    public void updateAppBar(boolean isBackMode, String title) {
        appBarTitle.setText(title);
        // An empty title hides the text view but keeps its space, because INVISIBLE does not
        // collapse the layout.
        if (title.equals("")) {
            appBarTitle.setVisibility(View.INVISIBLE);
        } else {
            appBarTitle.setVisibility(View.VISIBLE);
            // The slide-in plays only when the title's alpha is 0, so a title that is already
            // showing just changes text.
            if (appBarTitle.getAlpha() == 0) {
                YoYo.with(Techniques.SlideInDown).duration(400).playOn(appBarTitle);
            }
        }
        // Entering back mode happens only on a change of state, so the fade-in of the back button
        // does not replay.
        if (isBackMode && appBarCurrentState != STATE_APPBAR_BACK) {
            appBarCurrentState = STATE_APPBAR_BACK;
            appBarBtnBack.setVisibility(View.VISIBLE);
            appBarBtnDrawer.setVisibility(View.INVISIBLE);
            appBarBtnSearch.setVisibility(View.GONE);
            YoYo.with(Techniques.FadeInRight).playOn(appBarBtnBack);

        } else {
            // An idle request while already idle returns here, after the title update, with no
            // visibility change or animation.
            if (appBarCurrentState == STATE_APPBAR_IDLE) {
                return;
            }
            appBarCurrentState = STATE_APPBAR_IDLE;
            appBarBtnBack.setVisibility(View.INVISIBLE);
            appBarBtnDrawer.setVisibility(View.VISIBLE);
            appBarBtnSearch.setVisibility(View.GONE);
            YoYo.with(Techniques.FadeInRight).playOn(appBarBtnDrawer);
            YoYo.with(Techniques.FadeInRight).playOn(appBarBtnSearch);
        }
    }

    /**
     * All three bottom buttons are greyed first, then the chosen one gets colorPrimaryDark and a
     * flip animation; a code that matches no page leaves all three grey.
     */
    private void selectBottomNavigation(int codeFrag) {
        ((TextView) findViewById(R.id.txt_btn_request)).setTextColor(getResources().getColor(R.color.gray));
        ((ImageView) findViewById(R.id.img_btn_request)).setColorFilter(getResources().getColor(R.color.gray));
        ((TextView) findViewById(R.id.txt_btn_account)).setTextColor(getResources().getColor(R.color.gray));
        ((ImageView) findViewById(R.id.img_btn_account)).setColorFilter(getResources().getColor(R.color.gray));
        ((TextView) findViewById(R.id.txt_btn_pending)).setTextColor(getResources().getColor(R.color.gray));
        ((ImageView) findViewById(R.id.img_btn_pending)).setColorFilter(getResources().getColor(R.color.gray));
        switch (codeFrag) {
            case STATE_FRAG_REQUEST:
                ((TextView) findViewById(R.id.txt_btn_request)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ((ImageView) findViewById(R.id.img_btn_request)).setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                YoYo.with(Techniques.FlipInY).playOn(findViewById(R.id.img_btn_request));
                break;
            case STATE_FRAG_ACCOUNT:
                ((TextView) findViewById(R.id.txt_btn_account)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ((ImageView) findViewById(R.id.img_btn_account)).setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                YoYo.with(Techniques.FlipInY).playOn(findViewById(R.id.img_btn_account));
                break;
            case STATE_FRAG_PENDING:
                ((TextView) findViewById(R.id.txt_btn_pending)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                ((ImageView) findViewById(R.id.img_btn_pending)).setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
                YoYo.with(Techniques.FlipInY).playOn(findViewById(R.id.img_btn_pending));
                break;
        }

    }

    /**
     * Only the exact string "0" hides the badge; any other text, for example "3" or "", is shown.
     */
    public void updatePendingBadge(String count) {
        countBadge.setText(count);
        if (count.equals("0")) {
            countBadge.setVisibility(View.INVISIBLE);
        } else {
            countBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the pager to a page, highlights its button and sets the app bar. With forceRefresh
     * false, asking for the current page does nothing; with true, for example
     * selectPage(STATE_FRAG_PENDING, true) on the pending page, the highlight, title and fetch all
     * run again.
     */
    public void selectPage(int statePage, boolean forceRefresh) {
        switch (statePage) {
            case STATE_FRAG_REQUEST: {
                if (!forceRefresh) {
                    if (fragCurrentState == STATE_FRAG_REQUEST) {
                        return;
                    }
                }
                // The state is updated before setCurrentItem so that the onPageSelected it may
                // trigger clicks a button whose guard sees this page as current and returns.
                fragCurrentState = STATE_FRAG_REQUEST;

                selectBottomNavigation(STATE_FRAG_REQUEST);
                mPager.setCurrentItem(STATE_FRAG_REQUEST, true);
                // The requests and pending pages reload with fetchData(true) each time they are
                // selected; the account page is not reloaded here.
                requestsFragment.fetchData(true);
                updateAppBar(false, "درخواست ها");
                break;
            }
            case STATE_FRAG_ACCOUNT: {
                if (!forceRefresh) {
                    if (fragCurrentState == STATE_FRAG_ACCOUNT) {
                        return;
                    }
                }
                fragCurrentState = STATE_FRAG_ACCOUNT;
                selectBottomNavigation(STATE_FRAG_ACCOUNT);
                mPager.setCurrentItem(STATE_FRAG_ACCOUNT, true);
                // An empty title hides the app bar title on the account page.
                updateAppBar(false, "");
                break;
            }
            case STATE_FRAG_PENDING: {
                if (!forceRefresh) {
                    if (fragCurrentState == STATE_FRAG_PENDING) {
                        return;
                    }
                }
                fragCurrentState = STATE_FRAG_PENDING;

                selectBottomNavigation(STATE_FRAG_PENDING);
                mPager.setCurrentItem(STATE_FRAG_PENDING, true);
                updateAppBar(false, "پیشنهاد ها");
                pendingFragment.fetchData(true);
                break;
            }
        }
    }

    /**
     * Builds and shows the shared dialog unless one already exists; it cannot be cancelled by back
     * or outside taps, so hideProgressDialog is the only way it closes.
     */
    public static void showProgressDialog(Context c) {
        if (dProgress != null) {
            return;
        }
        dProgress = new Dialog(c, R.style.Transparent);
        dProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dProgress.setContentView(R.layout.dialog_loading);
        // Both logos start hidden and are shown 50 ms later together with the looping animation.
        dProgress.findViewById(R.id.img_logoBack).setVisibility(View.INVISIBLE);
        dProgress.findViewById(R.id.img_logoTop).setVisibility(View.INVISIBLE);
        dProgress.setCancelable(false);
        dProgress.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An answer within the 50 ms may already have hidden the dialog.
                if (dProgress == null) return;
                dProgress.findViewById(R.id.img_logoTop).setVisibility(View.VISIBLE);
                dProgress.findViewById(R.id.img_logoBack).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.TakingOff).duration(2000).repeat(9999).playOn(dProgress.findViewById(R.id.img_logoBack));
            }
        }, 50);
        // show() is called right away; the delayed runnable only changes what the dialog shows.
        dProgress.show();
    }

    /**
     * A showing dialog is dismissed; the reference is cleared either way, and that clearing is
     * what lets showProgressDialog build a new one.
     */
    public static void hideProgressDialog() {
        if (dProgress != null) {
            if (dProgress.isShowing()) {
                dProgress.dismiss();
            }
            dProgress = null;
        }
    }

    /**
     * Creates the pager with its adapter, links swipes to the bottom buttons, then selects the
     * page named by the "MODE" extra.
     */
    private void initViewPager() {
        mPager = findViewById(R.id.pager);
        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        // A limit of 3 covers both other pages from any position, so all three fragments are kept
        // once created.
        mPager.setOffscreenPageLimit(NUM_PAGES);
        mPager.setAdapter(pagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe is routed through the matching button's click, so swipes and taps share
                // the same guard and selectPage path.
                switch (position) {
                    case STATE_FRAG_ACCOUNT:
                        btnAccount.callOnClick();
                        break;
                    case STATE_FRAG_PENDING:
                        btnPending.callOnClick();
                        break;
                    case STATE_FRAG_REQUEST:
                        btnRequest.callOnClick();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // "MODE" defaults to the requests page; a value matching no code leaves the pager on its
        // first position with fragCurrentState unchanged.
        int preSelectPosition = getIntent().getIntExtra("MODE", STATE_FRAG_REQUEST);
        switch (preSelectPosition) {
            case STATE_FRAG_ACCOUNT:
                // fragCurrentState is set before setCurrentItem, so a selection event fired during
                // setup reaches a button guard that returns. Unlike selectPage, this setup does
                // not fetch data.
                fragCurrentState = STATE_FRAG_ACCOUNT;
                mPager.setCurrentItem(preSelectPosition);
                selectBottomNavigation(STATE_FRAG_ACCOUNT);
                break;
            case STATE_FRAG_PENDING:
                updateAppBar(false, "پیشنهاد ها");
                fragCurrentState = STATE_FRAG_PENDING;
                mPager.setCurrentItem(preSelectPosition);
                selectBottomNavigation(STATE_FRAG_PENDING);
                break;
            case STATE_FRAG_REQUEST:
                updateAppBar(false, "درخواست ها");
                fragCurrentState = STATE_FRAG_REQUEST;
                mPager.setCurrentItem(preSelectPosition);
                selectBottomNavigation(STATE_FRAG_REQUEST);
                break;
        }
    }


    /**
     * Builds each page from its position code and keeps the new fragment in the activity's field,
     * which selectPage and onBackPressed then use.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call replaces the stored fragment for that position, so the fields refer to the
            // fragment most recently created.
            switch (position) {
                case STATE_FRAG_ACCOUNT:
                    accountManagerFragment = new AccountManagerFragment();
                    return accountManagerFragment;
                case STATE_FRAG_PENDING:
                    pendingFragment = new PendingFragment();
                    return pendingFragment;
                case STATE_FRAG_REQUEST:
                    requestsFragment = new RequestsFragment();
                    return requestsFragment;

                // getCount returns 3, so the pager only asks for positions 0 to 2 and this branch
                // is not reached from it.
                default:
                    accountManagerFragment = new AccountManagerFragment();
                    return accountManagerFragment;
            }
        }

        /**
         * The page count comes from NUM_PAGES, which also sets the offscreen page limit.
         */
        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
