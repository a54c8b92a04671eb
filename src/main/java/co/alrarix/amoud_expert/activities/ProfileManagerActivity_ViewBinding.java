package co.alrarix.amoud_expert.activities;

import android.support.constraint.ConstraintLayout;
import android.support.design.card.MaterialCardView;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

/**
 * Binds ProfileManagerActivity's view fields to views in its layout and clears them again on
 * unbind.
 */
public class ProfileManagerActivity_ViewBinding implements Unbinder {
  private ProfileManagerActivity target;

  public ProfileManagerActivity_ViewBinding(ProfileManagerActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileManagerActivity_ViewBinding(ProfileManagerActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent from the layout or the view is not of the
    // stated class; the quoted text names the field in that error.
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", EditText.class);
    target.txtFamily = Utils.findRequiredViewAsType(source, R.id.txt_family, "field 'txtFamily'", EditText.class);
    target.txtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.txt_phone_number, "field 'txtPhoneNumber'", TextView.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
    target.btnAddNewServices = Utils.findRequiredViewAsType(source, R.id.btnAddNewServices, "field 'btnAddNewServices'", TextView.class);
    target.parentNewService = Utils.findRequiredViewAsType(source, R.id.parentNewService, "field 'parentNewService'", MaterialCardView.class);
    target.rvActiveServices = Utils.findRequiredViewAsType(source, R.id.rvActiveServices, "field 'rvActiveServices'", RecyclerView.class);
    target.rvNewServices = Utils.findRequiredViewAsType(source, R.id.rvNewServices, "field 'rvNewServices'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileManagerActivity target = this.target;
    // A second unbind throws; clearing target first guarantees that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no views after unbind.
    target.appBarMainParent = null;
    target.txtName = null;
    target.txtFamily = null;
    target.txtPhoneNumber = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.nestedScroll = null;
    target.btnAddNewServices = null;
    target.parentNewService = null;
    target.rvActiveServices = null;
    target.rvNewServices = null;
  }
}
