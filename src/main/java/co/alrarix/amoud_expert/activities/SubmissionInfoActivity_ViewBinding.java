/*
 * Fills twenty-four view fields of a SubmissionInfoActivity from its layout: the app bar, status
 * panel, user info card, form list, bid card with price and details inputs, action buttons and the
 * scroll container. Construction resolves all of them at once under a root view, so the activity
 * can use any field as soon as binding returns. unbind reverses this. It first detaches the
 * binding from the activity and then nulls each field, so a second call can be detected.
 */
package co.alrarix.amoud_expert.activities;

import android.support.constraint.ConstraintLayout;
import android.support.design.card.MaterialCardView;
import android.support.design.circularreveal.CircularRevealLinearLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class SubmissionInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are written. It is null once unbind has run, which marks the binding
   * as spent.
   */
  private SubmissionInfoActivity target;

  public SubmissionInfoActivity_ViewBinding(SubmissionInfoActivity target) {
    // Uses the activity window's decor view as the search root, so the content view must already
    // be set when this runs, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public SubmissionInfoActivity_ViewBinding(SubmissionInfoActivity target, View source) {
    this.target = target;

    // Lookups run in a fixed order and stop at the first missing id or mismatched type, with the
    // quoted field name in the exception message; fields after that one stay unset.
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.txtPanelTitle = Utils.findRequiredViewAsType(source, R.id.txt_panel_info_title, "field 'txtPanelTitle'", TextView.class);
    target.txtPanelMainStatus = Utils.findRequiredViewAsType(source, R.id.txt_panel_main_status, "field 'txtPanelMainStatus'", TextView.class);
    // This view is kept as a plain View, so no type check is made on it.
    target.vStatusBottomBar = Utils.findRequiredView(source, R.id.vStatusBottomBar, "field 'vStatusBottomBar'");
    target.parentStatus = Utils.findRequiredViewAsType(source, R.id.parentStatus, "field 'parentStatus'", ConstraintLayout.class);
    target.txtPanelTopInfo = Utils.findRequiredViewAsType(source, R.id.txtPanelTopInfo, "field 'txtPanelTopInfo'", TextView.class);
    target.clPanelUserInfoName = Utils.findRequiredViewAsType(source, R.id.clPanelUserInfoName, "field 'clPanelUserInfoName'", TextView.class);
    target.clPanelUserInfoAvatar = Utils.findRequiredViewAsType(source, R.id.clPanelUserInfoAvatar, "field 'clPanelUserInfoAvatar'", ImageView.class);
    target.parentInfo = Utils.findRequiredViewAsType(source, R.id.parent_info, "field 'parentInfo'", CardView.class);
    // parent_form is a MaterialCardView, unlike the CardView parents around it, so the layout
    // element with this id must be of that class.
    target.parent_form = Utils.findRequiredViewAsType(source, R.id.parent_form, "field 'parent_form'", MaterialCardView.class);
    target.parentBid = Utils.findRequiredViewAsType(source, R.id.parent_bid, "field 'parentBid'", CardView.class);
    target.btnCallUser = Utils.findRequiredViewAsType(source, R.id.btn_call_user, "field 'btnCallUser'", ImageView.class);
    target.clParent = Utils.findRequiredViewAsType(source, R.id.clParent, "field 'clParent'", CircularRevealLinearLayout.class);
    target.btnBid = Utils.findRequiredViewAsType(source, R.id.btn_bid, "field 'btnBid'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", TextView.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.etPrice, "field 'etPrice'", EditText.class);
    target.etDetails = Utils.findRequiredViewAsType(source, R.id.etDetails, "field 'etDetails'", EditText.class);
    target.tvBidPriceToman = Utils.findRequiredViewAsType(source, R.id.tvBidPriceToman, "field 'tvBidPriceToman'", TextView.class);
    target.rvForm = Utils.findRequiredViewAsType(source, R.id.rvForm, "field 'rvForm'", RecyclerView.class);
    target.parentScrollView = Utils.findRequiredViewAsType(source, R.id.parent_scroll_view, "field 'parentScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    SubmissionInfoActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so any later read of them
    // in the activity gets null.
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.appBarMainParent = null;
    target.txtPanelTitle = null;
    target.txtPanelMainStatus = null;
    target.vStatusBottomBar = null;
    target.parentStatus = null;
    target.txtPanelTopInfo = null;
    target.clPanelUserInfoName = null;
    target.clPanelUserInfoAvatar = null;
    target.parentInfo = null;
    target.parent_form = null;
    target.parentBid = null;
    target.btnCallUser = null;
    target.clParent = null;
    target.btnBid = null;
    target.btnCancel = null;
    target.btnStart = null;
    target.btnFinish = null;
    target.etPrice = null;
    target.etDetails = null;
    target.tvBidPriceToman = null;
    target.rvForm = null;
    target.parentScrollView = null;
  }
}
