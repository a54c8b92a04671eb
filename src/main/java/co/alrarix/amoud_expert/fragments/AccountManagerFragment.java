/*
 * Shows the account menu (profile, balance, invite and exit entries) with an inline sign-out
 * confirmation panel that slides in over it. initListeners wires every entry: the first three open
 * their own activities with no transition, and exit reveals the panel through showSignOut. The
 * panel's confirm button calls signOutUser and its cancel button calls refreshAll, which hides the
 * panel and restores the menu. The public status field records whether the panel is showing. View
 * fields are bound in onCreateView and released in onDestroyView, so they are only usable between
 * those two calls.
 */
package co.alrarix.amoud_expert.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.activities.IncreaseCreditActivity;
import co.alrarix.amoud_expert.activities.InviteFriendActivity;
import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.ProfileManagerActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.utils.db_tools.DB_handler;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerFragment extends Fragment {

    private static final String TAG = "AccountManagerFragment";

    @BindView(R.id.btn_1_profile)
    ConstraintLayout btn1Profile;
    @BindView(R.id.btn_2_balance)
    ConstraintLayout btn2Balance;
    @BindView(R.id.btn_3_invite)
    ConstraintLayout btn3Invite;
    @BindView(R.id.btn_4_exit)
    ConstraintLayout btn4Exit;
    @BindView(R.id.frag_sign_out)
    View fragSignOut;
    @BindView(R.id.btn_sign_out_ok)
    TextView btnSignOutOk;
    @BindView(R.id.btn_sign_out_cancel)
    TextView btnSignOutCancel;
    @BindView(R.id.cl_parent)
    ConstraintLayout clParent;
    /**
     * Values for status, which is an int even though the constants are bytes. showSignOut sets
     * STATUS_SHOW_INFO and refreshAll sets STATUS_IDLE; the field is public so code outside this
     * class can read it.
     */
    public static final byte STATUS_IDLE = 0x1;
    public static final byte STATUS_SHOW_INFO = 0x2;
    public int status = STATUS_IDLE;
    /**
     * Returned by ButterKnife.bind and unbound in onDestroyView, which sets every bound view field
     * back to null.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_manager, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The panel starts hidden, and showSignOut and refreshAll decide whether to animate by
        // checking whether it is VISIBLE.
        fragSignOut.setVisibility(View.INVISIBLE);
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root is hidden on each resume, then shown 100 ms later with a 200 ms landing
        // animation, so the menu replays its entrance every time the fragment returns to the
        // foreground.
        clParent.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clParent.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing).duration(200).playOn(clParent);
            }
        }, 100);
    }

    /**
     * Each click handler first hides the soft keyboard, using the clicked view's window token, and
     * only then acts.
     */
    private void initListeners() {
        btnSignOutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                signOutUser();
            }
        });
        btnSignOutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAll();
            }
        });
        btn4Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showSignOut();
            }
        });
        btn1Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showProfile();
            }
        });
        btn2Balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showBalance();
            }
        });
        btn3Invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showInvite();
            }
        });
    }

    private void showProfile() {
        startActivity(new Intent(getActivity(), ProfileManagerActivity.class));
        // Passing 0 for both animations turns off the switch animation; the call must follow
        // startActivity to apply to that launch.
        getActivity().overridePendingTransition(0, 0);
    }

    private void showBalance() {
        startActivity(new Intent(getActivity(), IncreaseCreditActivity.class));
        getActivity().overridePendingTransition(0, 0);
    }

    private void showInvite() {
        startActivity(new Intent(getActivity(), InviteFriendActivity.class));
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * status is set even when the panel is already up. The visibility check then stops a second
     * tap from replaying the fade-in.
     */
    private void showSignOut() {
        status = STATUS_SHOW_INFO;
        if (fragSignOut.getVisibility() == View.VISIBLE)
            return;
        fragSignOut.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInRight).duration(150).playOn(fragSignOut);
    }

    /**
     * Posts the stored token to the logout endpoint with the app's headers and shows a progress
     * dialog until either callback hides it. Only a successful answer changes local state.
     */
    private void signOutUser() {
        // Kept for the answer, which may come after the fragment has left its activity.
        final FragmentActivity activity = getActivity();
        MainActivity.showProgressDialog(getContext());
        OkHttpUtils.post().url(ApiManager.getApiLogout()).headers(ApiManager.getHeaders(getContext())).addParams("token", AppDataManager.getToken(getContext())).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the dialog is dismissed and nothing local is cleared, so
                // the user stays signed in.
                MainActivity.hideProgressDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                MainActivity.hideProgressDialog();
                try {
                    JSONObject jObject = new JSONObject(response);
                    // A false result leaves the session as it is. A missing or non-boolean
                    // "result" throws JSONException, which the catch below prints.
                    if (jObject.getBoolean("result")) {
                        DB_handler db_handler = new DB_handler(activity);
                        db_handler.open();
                        // Overwrites the token in the local database, then drops the cached
                        // submissions so they are not shown after signing out.
                        db_handler.setToken("");
                        db_handler.close();
                        AppDataManager.getUserSubmissions().clear();
                        Intent i = new Intent(activity, SplashActivity.class);
                        // The splash screen starts in a new task, and finishAffinity closes every
                        // activity of this one, so Back cannot return to the signed-in screens.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                        ActivityCompat.finishAffinity(activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the screen to idle. It fades the sign-out panel out if it is up, fades in any menu
     * entry that is INVISIBLE, and resets the app bar. The host must be a MainActivity, or the
     * cast at the end throws ClassCastException.
     */
    public void refreshAll() {
        status = STATUS_IDLE;
        if (fragSignOut.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.FadeOutRight).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    // The panel is made INVISIBLE only when the fade-out ends, so the animation
                    // can be seen.
                    fragSignOut.setVisibility(View.INVISIBLE);
                }
            }).duration(150).playOn(fragSignOut);
        }
        // These checks must run before the setVisibility calls below, or no entry would still be
        // INVISIBLE and none would fade in.
        if (btn1Profile.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn1Profile);
        if (btn2Balance.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn2Balance);
        if (btn3Invite.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn3Invite);
        if (btn4Exit.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn4Exit);
        // Final visibility is fixed here regardless of the animations above.
        btn1Profile.setVisibility(View.VISIBLE);
        btn2Balance.setVisibility(View.VISIBLE);
        btn3Invite.setVisibility(View.VISIBLE);
        btn4Exit.setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).updateAppBar(false,"");
    }

}
