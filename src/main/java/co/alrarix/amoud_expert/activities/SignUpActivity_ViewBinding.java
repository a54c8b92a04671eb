/*
 * Assigns SignUpActivity's submit button and number input from a root view and nulls them on
 * unbind. The one-argument constructor searches the window's decor view.
 */
package co.alrarix.amoud_expert.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    // Each id must resolve to the given class or a subclass of it, otherwise binding throws.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.input_box_number = Utils.findRequiredViewAsType(source, R.id.input_box_number, "field 'input_box_number'", EditText.class);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.input_box_number = null;
  }
}
