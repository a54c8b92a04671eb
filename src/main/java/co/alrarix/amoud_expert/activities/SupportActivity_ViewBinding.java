/*
 * Binds nine view fields of a SupportActivity: four contact rows, the Telegram and Instagram
 * buttons and three app bar views. Construction looks up each one under a root view, and unbind
 * clears them, after which the binding cannot be reused.
 */
package co.alrarix.amoud_expert.activities;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class SupportActivity_ViewBinding implements Unbinder {
  private SupportActivity target;

  public SupportActivity_ViewBinding(SupportActivity target) {
    // Searches the whole window through its decor view, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SupportActivity_ViewBinding(SupportActivity target, View source) {
    this.target = target;

    // Ids and field names differ in form, as with cl_node1 and clNode1. Every row is a
    // ConstraintLayout, and a missing or mismatched one throws with the quoted field name.
    target.clNode1 = Utils.findRequiredViewAsType(source, R.id.cl_node1, "field 'clNode1'", ConstraintLayout.class);
    target.clNode4 = Utils.findRequiredViewAsType(source, R.id.cl_node4, "field 'clNode4'", ConstraintLayout.class);
    target.clNode2 = Utils.findRequiredViewAsType(source, R.id.cl_node2, "field 'clNode2'", ConstraintLayout.class);
    target.clNode3 = Utils.findRequiredViewAsType(source, R.id.cl_node3, "field 'clNode3'", ConstraintLayout.class);
    target.btnTelegram = Utils.findRequiredViewAsType(source, R.id.btn_telegram, "field 'btnTelegram'", ConstraintLayout.class);
    target.btnInsta = Utils.findRequiredViewAsType(source, R.id.btn_insta, "field 'btnInsta'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SupportActivity target = this.target;
    // Guards against a second unbind, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clNode1 = null;
    target.clNode4 = null;
    target.clNode2 = null;
    target.clNode3 = null;
    target.btnTelegram = null;
    target.btnInsta = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.appBarMainParent = null;
  }
}
