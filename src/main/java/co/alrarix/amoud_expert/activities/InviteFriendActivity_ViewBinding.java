/*
 * Binds InviteFriendActivity's annotated fields to views by id and type and clears them again on
 * unbind. The binding keeps its target until unbind, which may run only once.
 */
package co.alrarix.amoud_expert.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
    private InviteFriendActivity target;

    @UiThread
    public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
        // Looks the views up under the window's decor view, so the content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteFriendActivity_ViewBinding(InviteFriendActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has a
        // different type, so all nine fields must exist in the layout.
        target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
        target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
        target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
        target.clParent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'clParent'", ConstraintLayout.class);
        target.inviteBoxImg1 = Utils.findRequiredViewAsType(source, R.id.invite_box_img_1, "field 'inviteBoxImg1'", ImageView.class);
        target.inviteBoxImg2 = Utils.findRequiredViewAsType(source, R.id.invite_box_img_2, "field 'inviteBoxImg2'", ImageView.class);
        target.inviteBoxImg3 = Utils.findRequiredViewAsType(source, R.id.invite_box_img_3, "field 'inviteBoxImg3'", ImageView.class);
        target.btnInviteAction = Utils.findRequiredViewAsType(source, R.id.btn_invite_action, "field 'btnInviteAction'", ConstraintLayout.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteFriendActivity target = this.target;
        // Calling unbind a second time throws, since the target reference is cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the activity no longer holds its views; they must not be
        // read after unbinding.
        target.appBarMainParent = null;
        target.appBarBtnBack = null;
        target.appBarTitle = null;
        target.clParent = null;
        target.inviteBoxImg1 = null;
        target.inviteBoxImg2 = null;
        target.inviteBoxImg3 = null;
        target.btnInviteAction = null;
        target.tvContent = null;
    }
}
