/*
 * Shows the invite screen: a description read from the app config, a pair of looping animated
 * images, and a button that shares a fixed invitation message through the system chooser. onCreate
 * binds the views, hides the content and fills in the text. Each onPostResume slides the app bar
 * in and starts the animations, and onPause stops the image loop. The content container stays
 * hidden until a landing animation reveals it 100 ms after resume.
 */
package co.alrarix.amoud_expert.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InviteFriendActivity extends AppCompatActivity {

    private static final String TAG = "IncreaseCreditActivity";

    @BindView(R.id.btn_invite_action)
    ConstraintLayout btnInviteAction;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.invite_box_img_1)
    ImageView inviteBoxImg1;
    @BindView(R.id.invite_box_img_2)
    ImageView inviteBoxImg2;
    @BindView(R.id.invite_box_img_3)
    ImageView inviteBoxImg3;
    /**
     * Content container that stays INVISIBLE from onCreate until initAnimation shows it.
     */
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    @BindView(R.id.tvContent)
    TextView tvContent;


    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        ButterKnife.bind(this);
        // Hidden here so it stays unseen until the landing animation that runs 100 ms after each
        // resume.
        clParent.setVisibility(View.INVISIBLE);
        // The description is read from the app config each time the activity is created, not on
        // resume.
        tvContent.setText(AppDataManager.getAppConfig().getStrings().getInvitation_description());
        initListeners();
    }

    /**
     * Set in initAnimation and stopped in onPause; each resume replaces them with a new pair.
     */
    private YoYo.YoYoString crossFadeOut, crossFadeIn;

    private void initAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clParent.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing)
                        .duration(200)
                        .playOn(clParent);
            }
        }, 100);

        // the two images cross-fade back and forth until the screen pauses
        crossFadeOut = YoYo.with(Techniques.FadeOut)
                .repeat(999999)
                .repeatMode(ValueAnimator.REVERSE)
                .playOn(inviteBoxImg2);

        // Runs in the opposite direction to the fade-out on the other image, and REVERSE mode
        // plays every other repeat backward, so one image fades in while the other fades out.
        crossFadeIn = YoYo.with(Techniques.FadeIn)
                .repeat(999999)
                .repeatMode(ValueAnimator.REVERSE)
                .playOn(inviteBoxImg3);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        initAppBar();
        // Starts the animations after the app bar setup, so they run again each time the screen
        // returns.
        initAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The next resume starts them again.
        crossFadeOut.stop();
        crossFadeIn.stop();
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
                InputMethodManager imm = (InputMethodManager) InviteFriendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });

        btnInviteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text send intent and wraps it in a chooser, so the user picks the
                // target app on every share.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "شما به آمود دعوتید. آمود جاییست که می\u200cتوانید بهترین عاملان را برای کارهای خانه\u200cتان پیدا کنید. خدمات آمود با کیفیت استاندارد و قیمت به\u200cصرفه ارائه می\u200cشود.\napp.example");
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
    }

    private void initAppBar() {
        // Moves the app bar with setY directly to one app-bar height above the top, instead of
        // animating translationY as the credit screen does.
        appBarMainParent.setY(-(getResources().getDimensionPixelSize(R.dimen.app_bar_search_height)));
        appBarTitle.setText(getResources().getString(R.string.account_title_3));

        // After 5 ms the back button and title are made visible, then the title slides down over
        // 400 ms while the button fades in from the right.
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

}
