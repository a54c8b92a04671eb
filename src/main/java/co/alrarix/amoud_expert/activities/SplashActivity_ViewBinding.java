/*
 * Binds the four splash-screen views to the fields of a SplashActivity and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * root it is given. unbind nulls every field so the activity no longer holds its views.
 */
package co.alrarix.amoud_expert.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

import com.wang.avi.AVLoadingIndicatorView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent or the view
    // has another type.
    target.imgLogoBackEffect = Utils.findRequiredViewAsType(source, R.id.img_logoBackEffect, "field 'imgLogoBackEffect'", ImageView.class);
    target.imgLogoBot = Utils.findRequiredViewAsType(source, R.id.img_logo_bot, "field 'imgLogoBot'", ImageView.class);
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
    target.loadingAnim = Utils.findRequiredViewAsType(source, R.id.loading_anim, "field 'loadingAnim'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogoBackEffect = null;
    target.imgLogoBot = null;
    target.txtVersion = null;
    target.loadingAnim = null;
  }
}
