/*
 * Binds nine view fields of a MessageActivity by id and clears them on unbind, in the same way as
 * MainActivity_ViewBinding. The one-argument constructor searches the window's decor view, and a
 * second unbind throws.
 */
package co.alrarix.amoud_expert.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // The activity's layout must already be set, since the lookups start from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the quoted field if the id is
    // missing or the view has a different class.
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.btnBackTitle = Utils.findRequiredViewAsType(source, R.id.btnBackTitle, "field 'btnBackTitle'", TextView.class);
    target.mainBack = Utils.findRequiredViewAsType(source, R.id.mainBack, "field 'mainBack'", ConstraintLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", TextView.class);
    target.progressList = Utils.findRequiredViewAsType(source, R.id.progress_list, "field 'progressList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    // Afterwards every bound field is null, so code that runs later must not touch these views.
    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.btnBackTitle = null;
    target.mainBack = null;
    target.title = null;
    target.message = null;
    target.btnOk = null;
    target.progressList = null;
  }
}
