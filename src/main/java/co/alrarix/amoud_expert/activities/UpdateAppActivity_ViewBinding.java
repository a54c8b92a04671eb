/*
 * Connects each @BindView field of UpdateAppActivity to its view: the constructor looks up
 * thirteen views by id under a given root and assigns them with a type check, and unbind sets all
 * thirteen fields back to null. The one-argument constructor uses the window's decor view as the
 * root, so setContentView must run before binding, as onCreate does.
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

import com.daimajia.numberprogressbar.NumberProgressBar;

public class UpdateAppActivity_ViewBinding implements Unbinder {
    private UpdateAppActivity target;

    /**
     * Delegates to the two-argument constructor with the whole window as the search root.
     */
    @UiThread
    public UpdateAppActivity_ViewBinding(UpdateAppActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateAppActivity_ViewBinding(UpdateAppActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is absent or the
        // view has another type, so a layout change surfaces at bind time rather than as a later
        // null.
        target.changeList = Utils.findRequiredViewAsType(source, R.id.change_list, "field 'changeList'", RecyclerView.class);
        target.numberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'numberProgressBar'", NumberProgressBar.class);
        target.progressSpeed = Utils.findRequiredViewAsType(source, R.id.progress_speed, "field 'progressSpeed'", TextView.class);
        target.progressTimeLeft = Utils.findRequiredViewAsType(source, R.id.progress_time_left, "field 'progressTimeLeft'", TextView.class);
        target.progressFileSize = Utils.findRequiredViewAsType(source, R.id.progress_file_size, "field 'progressFileSize'", TextView.class);
        target.btnStartDownload = Utils.findRequiredViewAsType(source, R.id.btn_start_download, "field 'btnStartDownload'", TextView.class);
        target.btnPauseDownload = Utils.findRequiredViewAsType(source, R.id.btn_pause_download, "field 'btnPauseDownload'", TextView.class);
        target.progressInfoPanel = Utils.findRequiredViewAsType(source, R.id.progress_info_panel, "field 'progressInfoPanel'", ConstraintLayout.class);
        target.labelNewVersion = Utils.findRequiredViewAsType(source, R.id.label_new_version, "field 'labelNewVersion'", TextView.class);
        target.labelOldVersion = Utils.findRequiredViewAsType(source, R.id.label_old_version, "field 'labelOldVersion'", TextView.class);
        target.txtTotalFileSize = Utils.findRequiredViewAsType(source, R.id.txt_total_file_size, "field 'txtTotalFileSize'", TextView.class);
        target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
        target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateAppActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks this binding as used before the fields are released.
        this.target = null;

        target.changeList = null;
        target.numberProgressBar = null;
        target.progressSpeed = null;
        target.progressTimeLeft = null;
        target.progressFileSize = null;
        target.btnStartDownload = null;
        target.btnPauseDownload = null;
        target.progressInfoPanel = null;
        target.labelNewVersion = null;
        target.labelOldVersion = null;
        target.txtTotalFileSize = null;
        target.appBarMainParent = null;
        target.appBarBtnBack = null;
    }
}
