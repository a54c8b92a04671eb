/*
 * Binds the view fields of a MainActivity to views looked up by id, and clears them again on
 * unbind. The constructor fills every field from a source view, which defaults to the window's
 * decor view. unbind nulls the same fields and the stored target, and it may be called only once.
 * The target's fields are assigned from this class, so they cannot be private.
 */
package co.alrarix.amoud_expert.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The whole window is searched, so the activity's content view must already be set before this
    // runs or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException if the id is absent under source or the view is
    // not of the given class. The quoted field name goes into that message, and one missing view
    // aborts the whole constructor.
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnDownload = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_download, "field 'appBarBtnDownload'", ImageView.class);
    target.appBarBtnDownload2 = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_download_2, "field 'appBarBtnDownload2'", ImageView.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    target.appBarBtnDrawer = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_drawer, "field 'appBarBtnDrawer'", ImageView.class);
    target.appBarImgLogo1 = Utils.findRequiredViewAsType(source, R.id.app_bar_img_logo_1, "field 'appBarImgLogo1'", ImageView.class);
    target.appBarImgLogo2 = Utils.findRequiredViewAsType(source, R.id.app_bar_img_logo_2, "field 'appBarImgLogo2'", ImageView.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.btnAccount = Utils.findRequiredViewAsType(source, R.id.btn_nav_account, "field 'btnAccount'", ConstraintLayout.class);
    target.btnPending = Utils.findRequiredViewAsType(source, R.id.btn_nav_pending, "field 'btnPending'", ConstraintLayout.class);
    target.btnRequest = Utils.findRequiredViewAsType(source, R.id.btn_nav_request, "field 'btnRequest'", ConstraintLayout.class);
    target.txtDrawerBalance = Utils.findRequiredViewAsType(source, R.id.txt_drawer_balance, "field 'txtDrawerBalance'", TextView.class);
    target.txtDrawerUserName = Utils.findRequiredViewAsType(source, R.id.txt_drawer_user_name, "field 'txtDrawerUserName'", TextView.class);
    target.imgDrawerAvatar = Utils.findRequiredViewAsType(source, R.id.img_drawer_avatar, "field 'imgDrawerAvatar'", RoundedImageView.class);
    target.countBadge = Utils.findRequiredViewAsType(source, R.id.count_badge, "field 'countBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the activity.
    this.target = null;

    // Nulling the fields drops the references to the views, so any use of these fields after
    // unbind gets null.
    target.appBarMainParent = null;
    target.appBarBtnDownload = null;
    target.appBarBtnDownload2 = null;
    target.appBarBtnBack = null;
    target.appBarBtnSearch = null;
    target.appBarBtnDrawer = null;
    target.appBarImgLogo1 = null;
    target.appBarImgLogo2 = null;
    target.appBarTitle = null;
    target.drawer = null;
    target.btnAccount = null;
    target.btnPending = null;
    target.btnRequest = null;
    target.txtDrawerBalance = null;
    target.txtDrawerUserName = null;
    target.imgDrawerAvatar = null;
    target.countBadge = null;
  }
}
