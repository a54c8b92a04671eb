/*
 * Binds IncreaseCreditActivity's annotated fields to views in its layout, matching each by id and
 * type, and clears them all again on unbind. Each binding instance holds one target, and it can be
 * unbound only once.
 */
package co.alrarix.amoud_expert.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class IncreaseCreditActivity_ViewBinding implements Unbinder {
    private IncreaseCreditActivity target;

    /**
     * Uses the window's decor view as the lookup root, so the layout must already be set, as
     * onCreate does by calling setContentView before ButterKnife.bind.
     */
    @UiThread
    public IncreaseCreditActivity_ViewBinding(IncreaseCreditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IncreaseCreditActivity_ViewBinding(IncreaseCreditActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so the layout and the field types must match.
        target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
        target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
        target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
        target.txtPurchaseBtn = Utils.findRequiredViewAsType(source, R.id.txt_purchase_value, "field 'txtPurchaseBtn'", ConstraintLayout.class);
        target.labelPurchaseValueToman = Utils.findRequiredViewAsType(source, R.id.label_purchase_value_toman, "field 'labelPurchaseValueToman'", TextView.class);
        target.txtPurchaseMain = Utils.findRequiredViewAsType(source, R.id.txt_purchase_value_main, "field 'txtPurchaseMain'", EditText.class);
        target.labelCurrentBalance = Utils.findRequiredViewAsType(source, R.id.label_current_balance, "field 'labelCurrentBalance'", TextView.class);
        target.btnStartPurchase = Utils.findRequiredViewAsType(source, R.id.btn_start_purchase, "field 'btnStartPurchase'", TextView.class);
        target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IncreaseCreditActivity target = this.target;
        // A second unbind throws instead of silently running again, because the target reference
        // is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity drops its view references; the fields must not
        // be read after this.
        target.appBarMainParent = null;
        target.appBarBtnBack = null;
        target.appBarTitle = null;
        target.txtPurchaseBtn = null;
        target.labelPurchaseValueToman = null;
        target.txtPurchaseMain = null;
        target.labelCurrentBalance = null;
        target.btnStartPurchase = null;
        target.nestedScroll = null;
    }
}
