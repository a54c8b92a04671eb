/*
 * Shows support contact details taken from the app configuration and turns each entry into an
 * outside action. onCreate sets the layout, binds views through ButterKnife, moves the app bar
 * above the screen edge, schedules its entry animation, attaches click handlers and fills in the
 * phone, site and email texts. Each click handler reads the configuration again at click time and
 * starts a dial, browser or mail intent. The app bar back button and system back both end in a
 * fade transition.
 */
package co.alrarix.amoud_expert.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SupportActivity extends AppCompatActivity {
    private static final String TAG = "ServiceInfoActivity";
    ConstraintLayout clNode1;
    ConstraintLayout clNode4;
    ConstraintLayout clNode2;
    ConstraintLayout clNode3;
    ConstraintLayout btnTelegram;
    ConstraintLayout btnInsta;
    ConstraintLayout appBarBtnBack;
    TextView appBarTitle;
    ConstraintLayout appBarMainParent;
    /**
     * Always this activity. It is set first thing in onCreate and used only by onBackPressed.
     */
    private SupportActivity instance;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to every view
        // inflated for this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Fills the view fields through SupportActivity_ViewBinding. Everything below dereferences
        // them, so this call must follow setContentView and come before any field use.
        ButterKnife.bind(this);
        // Moves the app bar up by its own height, so it starts off-screen; for example, a 56 px
        // bar ends at y = -56.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));
        appBarTitle.setText("پروفایل شخصی");
        // The runnable runs about 5 ms later on the same thread, so it only starts after onCreate
        // has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarBtnBack.setVisibility(View.VISIBLE);
                // The title is hidden before SlideInDown plays on it, and the back button fades in
                // from the right with YoYo's default duration.
                appBarTitle.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.SlideInDown)
                        .duration(400)
                        .playOn(appBarTitle);
                YoYo.with(Techniques.FadeInRight)
                        .playOn(appBarBtnBack);
            }
        }, 5);
        // Listeners and texts both read AppDataManager.getAppConfig().getSupport(), so a support
        // config must exist by now. clNode1 and clNode4 carry the two phone numbers, clNode2 the
        // site and clNode3 the email.
        initListeners();
        ((TextView) clNode1.findViewById(R.id.txt_phone_1)).setText(AppDataManager.getAppConfig().getSupport().getCall_number_1());
        ((TextView) clNode4.findViewById(R.id.txt_phone_2)).setText(AppDataManager.getAppConfig().getSupport().getCall_number_2());
        ((TextView) clNode2.findViewById(R.id.txt_site)).setText(AppDataManager.getAppConfig().getSupport().getSite());
        ((TextView) clNode3.findViewById(R.id.txt_email)).setText(AppDataManager.getAppConfig().getSupport().getEmail());
    }

    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clNode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = AppDataManager.getAppConfig().getSupport().getCall_number_1();
                // ACTION_DIAL only opens the dialer with the number filled in. No call is placed
                // and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
            }
        });

        clNode4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = AppDataManager.getAppConfig().getSupport().getCall_number_2();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
            }
        });

        clNode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = "https://" + AppDataManager.getAppConfig().getSupport().getSite();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(site));
                startActivity(i);
            }
        });


        clNode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                // EXTRA_EMAIL must be a String array even for one address.
                intent.setType("message/rfc822");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppDataManager.getAppConfig().getSupport().getEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "ارسال ایمیل توسط ..."));
            }
        });

        btnTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the site, the Telegram and Instagram values are parsed as given, so they
                // need their full scheme.
                String url = AppDataManager.getAppConfig().getSupport().getTelegram();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        btnInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppDataManager.getAppConfig().getSupport().getInstagram();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the fade replaces the default exit animation of the
        // finishing activity.
        instance.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
