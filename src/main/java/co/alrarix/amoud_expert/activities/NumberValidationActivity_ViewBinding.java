/*
 * Connects NumberValidationActivity to its layout. The two-argument constructor finds each of the
 * six views by id under the source view, checks its type, and stores it in the matching
 * package-visible field of the activity. The one-argument form uses the window's decor view as the
 * source, so the activity's content must already be set when it runs. A view that is missing or
 * has the wrong type fails at binding time. unbind sets the six fields back to null and clears
 * target first, so a second call throws IllegalStateException.
 */
package co.alrarix.amoud_expert.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class NumberValidationActivity_ViewBinding implements Unbinder {
  private NumberValidationActivity target;

  @UiThread
  public NumberValidationActivity_ViewBinding(NumberValidationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NumberValidationActivity_ViewBinding(NumberValidationActivity target, View source) {
    this.target = target;

    target.input_box_number = Utils.findRequiredViewAsType(source, R.id.input_box_number, "field 'input_box_number'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", TextView.class);
    target.btn_resend = Utils.findRequiredViewAsType(source, R.id.btn_resend, "field 'btn_resend'", TextView.class);
    target.btn_send_voice = Utils.findRequiredViewAsType(source, R.id.btn_send_voice, "field 'btn_send_voice'", TextView.class);
    target.txt_counter = Utils.findRequiredViewAsType(source, R.id.txt_counter, "field 'txt_counter'", TextView.class);
    target.user_number = Utils.findRequiredViewAsType(source, R.id.user_number, "field 'user_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberValidationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input_box_number = null;
    target.btn_submit = null;
    target.btn_resend = null;
    target.btn_send_voice = null;
    target.txt_counter = null;
    target.user_number = null;
  }
}
