/*
 * Connects PageViewerActivity to its layout. The two-argument constructor looks up each of the six
 * views by id under the source view: the app bar parent and back button as ConstraintLayout, the
 * search icon and header as ImageView, and the content and title as TextView. It stores each one
 * in the activity's matching field. The one-argument form uses the window's decor view, so
 * setContentView must run first. A missing or mistyped view fails at binding time. unbind nulls
 * all six fields, and a repeated call throws IllegalStateException because target was already
 * cleared.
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

public class PageViewerActivity_ViewBinding implements Unbinder {
  private PageViewerActivity target;

  @UiThread
  public PageViewerActivity_ViewBinding(PageViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageViewerActivity_ViewBinding(PageViewerActivity target, View source) {
    this.target = target;

    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarBtnSearch = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_search, "field 'appBarBtnSearch'", ImageView.class);
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgHeader'", ImageView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarBtnSearch = null;
    target.imgHeader = null;
    target.txtContent = null;
    target.txtTitle = null;
  }
}
