/*
 * Looks up each required view of a ProfileManagerActivity by resource id, stores it in the
 * activity's fields, and clears those fields again in unbind. The one-argument constructor
 * searches the window's decor view, so it must run after the activity's content view is set. The
 * two-argument constructor accepts any root view. Unbind may be called only once per binding
 * instance.
 */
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

public class ProfileManagerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null so that a second unbind can be
   * detected.
   */
  private ProfileManagerActivity target;

  public ProfileManagerActivity_ViewBinding(ProfileManagerActivity target) {
    // Uses the whole window as the search root; without a content view,
    // Utils.findRequiredViewAsType throws because the ids are not found.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileManagerActivity_ViewBinding(ProfileManagerActivity target, View source) {
    this.target = target;

    target.app_bar_main_parent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'app_bar_main_parent'", ConstraintLayout.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", EditText.class);
    target.txt_family = Utils.findRequiredViewAsType(source, R.id.txt_family, "field 'txt_family'", EditText.class);
    // Field names do not always match the ids: txtPhoneNumber reads txt_phone_number and
    // parent_new_service reads parentNewService. The quoted text names the field in the error
    // raised when a view is missing.
    target.txtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.txt_phone_number, "field 'txtPhoneNumber'", TextView.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.app_bar_title = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'app_bar_title'", TextView.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
    target.btnAddNewServices = Utils.findRequiredViewAsType(source, R.id.btnAddNewServices, "field 'btnAddNewServices'", TextView.class);
    target.parent_new_service = Utils.findRequiredViewAsType(source, R.id.parentNewService, "field 'parent_new_service'", MaterialCardView.class);
    target.rvActiveServices = Utils.findRequiredViewAsType(source, R.id.rvActiveServices, "field 'rvActiveServices'", RecyclerView.class);
    target.rvNewServices = Utils.findRequiredViewAsType(source, R.id.rvNewServices, "field 'rvNewServices'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileManagerActivity target = this.target;
    // A second call fails at once instead of quietly nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.app_bar_main_parent = null;
    target.txt_name = null;
    target.txt_family = null;
    target.txtPhoneNumber = null;
    target.appBarBtnBack = null;
    target.app_bar_title = null;
    target.nestedScroll = null;
    target.btnAddNewServices = null;
    target.parent_new_service = null;
    target.rvActiveServices = null;
    target.rvNewServices = null;
  }
}
