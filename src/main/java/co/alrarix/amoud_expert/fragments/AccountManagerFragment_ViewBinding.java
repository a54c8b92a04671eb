/*
 * Finds each annotated view of AccountManagerFragment in its inflated layout and stores it in the
 * fragment's fields; unbind clears them again. findRequiredViewAsType throws if an id is missing
 * or its view has another type, so the layout must contain all eight ids. unbind works once: the
 * next call throws IllegalStateException because target is already null.
 */
package co.alrarix.amoud_expert.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class AccountManagerFragment_ViewBinding implements Unbinder {
  private AccountManagerFragment target;

  @UiThread
  public AccountManagerFragment_ViewBinding(AccountManagerFragment target, View source) {
    this.target = target;

    target.btn1Profile = Utils.findRequiredViewAsType(source, R.id.btn_1_profile, "field 'btn1Profile'", ConstraintLayout.class);
    target.btn2Balance = Utils.findRequiredViewAsType(source, R.id.btn_2_balance, "field 'btn2Balance'", ConstraintLayout.class);
    target.btn3Invite = Utils.findRequiredViewAsType(source, R.id.btn_3_invite, "field 'btn3Invite'", ConstraintLayout.class);
    target.btn4Exit = Utils.findRequiredViewAsType(source, R.id.btn_4_exit, "field 'btn4Exit'", ConstraintLayout.class);
    // fragSignOut is only used as a View, so it is looked up without a type check.
    target.fragSignOut = Utils.findRequiredView(source, R.id.frag_sign_out, "field 'fragSignOut'");
    target.btnSignOutOk = Utils.findRequiredViewAsType(source, R.id.btn_sign_out_ok, "field 'btnSignOutOk'", TextView.class);
    target.btnSignOutCancel = Utils.findRequiredViewAsType(source, R.id.btn_sign_out_cancel, "field 'btnSignOutCancel'", TextView.class);
    target.clParent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'clParent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent, which is what the check above detects on a
    // repeat call.
    this.target = null;

    target.btn1Profile = null;
    target.btn2Balance = null;
    target.btn3Invite = null;
    target.btn4Exit = null;
    target.fragSignOut = null;
    target.btnSignOutOk = null;
    target.btnSignOutCancel = null;
    target.clParent = null;
  }
}
