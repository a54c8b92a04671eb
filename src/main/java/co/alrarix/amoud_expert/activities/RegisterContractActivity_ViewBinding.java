/*
 * Fills the view fields of a RegisterContractActivity from a root view and clears them again in
 * unbind. The constructor resolves the ids one at a time, in order. If a view is missing or has
 * the wrong type, binding stops with an exception and the later fields stay unset. The five type_*
 * fields are bound as plain View with no type check; every other field is cast to the class named
 * in its call. The one-argument form searches the window's decor view, so the content view must
 * already be set.
 */
package co.alrarix.amoud_expert.activities;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

import com.rakshakhegde.stepperindicator.StepperIndicator;

public class RegisterContractActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind.
   */
  private RegisterContractActivity target;

  public RegisterContractActivity_ViewBinding(RegisterContractActivity target) {
    // Delegates with the decor view as root, so views anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterContractActivity_ViewBinding(RegisterContractActivity target, View source) {
    this.target = target;

    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.btnDatePicker = Utils.findRequiredViewAsType(source, R.id.btn_date_picker, "field 'btnDatePicker'", ImageView.class);
    target.btnQuestionSubmitted = Utils.findRequiredViewAsType(source, R.id.btn_question_submitted, "field 'btnQuestionSubmitted'", TextView.class);
    target.txtTitleSubmitted = Utils.findRequiredViewAsType(source, R.id.txt_title_submitted, "field 'txtTitleSubmitted'", TextView.class);
    // The id must resolve to a StepperIndicator or a subclass of it, or the type check throws.
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    // findRequiredView checks only that the id exists, so these containers may be any View
    // subclass in the layout.
    target.type_main1 = Utils.findRequiredView(source, R.id.type_main1, "field 'type_main1'");
    target.type_main2 = Utils.findRequiredView(source, R.id.type_main2, "field 'type_main2'");
    target.type_date = Utils.findRequiredView(source, R.id.type_date, "field 'type_date'");
    target.type_snapshot = Utils.findRequiredView(source, R.id.type_snapshot, "field 'type_snapshot'");
    target.type_submitted = Utils.findRequiredView(source, R.id.type_submitted, "field 'type_submitted'");
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.listService = Utils.findRequiredViewAsType(source, R.id.list_service, "field 'listService'", RecyclerView.class);
    // Here too the ids differ from the names: snapshot_list for listSnapshot, date_time_scroll for
    // listDateTimePicker, and, below, txt_mount for txtMonth.
    target.listSnapshot = Utils.findRequiredViewAsType(source, R.id.snapshot_list, "field 'listSnapshot'", RecyclerView.class);
    target.listDateTimePicker = Utils.findRequiredViewAsType(source, R.id.date_time_scroll, "field 'listDateTimePicker'", NestedScrollView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // txtTitleLine1 and txtTitleLine2 are bound as ConstraintLayout despite their names. Changing
    // the element type in the layout would make this cast fail.
    target.txtTitleLine1 = Utils.findRequiredViewAsType(source, R.id.txt_title_line_1, "field 'txtTitleLine1'", ConstraintLayout.class);
    target.txtTitleLine2 = Utils.findRequiredViewAsType(source, R.id.txt_title_line_2, "field 'txtTitleLine2'", ConstraintLayout.class);
    target.txtYear = Utils.findRequiredViewAsType(source, R.id.txt_year, "field 'txtYear'", TextView.class);
    target.txtMonth = Utils.findRequiredViewAsType(source, R.id.txt_mount, "field 'txtMonth'", TextView.class);
    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txtDay'", TextView.class);
    target.btnSupport = Utils.findRequiredViewAsType(source, R.id.btn_support, "field 'btnSupport'", TextView.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.appBarImgLogo1 = Utils.findRequiredViewAsType(source, R.id.app_bar_img_logo_1, "field 'appBarImgLogo1'", ImageView.class);
    target.appBarImgLogo2 = Utils.findRequiredViewAsType(source, R.id.app_bar_img_logo_2, "field 'appBarImgLogo2'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegisterContractActivity target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above catches any repeated call.
    this.target = null;

    // Every field assigned in the constructor is nulled here. Any new binding needs a matching
    // null here, or the activity keeps holding that view after unbind.
    target.appBarMainParent = null;
    target.btnDatePicker = null;
    target.btnQuestionSubmitted = null;
    target.txtTitleSubmitted = null;
    target.stepper = null;
    target.type_main1 = null;
    target.type_main2 = null;
    target.type_date = null;
    target.type_snapshot = null;
    target.type_submitted = null;
    target.list = null;
    target.listService = null;
    target.listSnapshot = null;
    target.listDateTimePicker = null;
    target.btnNext = null;
    target.btnBack = null;
    target.txtTitle = null;
    target.txtTitleLine1 = null;
    target.txtTitleLine2 = null;
    target.txtYear = null;
    target.txtMonth = null;
    target.txtDay = null;
    target.btnSupport = null;
    target.appBarTitle = null;
    target.appBarImgLogo1 = null;
    target.appBarImgLogo2 = null;
  }
}
