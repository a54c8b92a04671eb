/*
 * Finds the list, the empty-state panel and the swipe-refresh layout of PendingFragment in its
 * inflated layout and stores them in the fragment's fields; unbind sets them back to null. A
 * missing id or a view of another type makes the lookup throw. A second unbind throws
 * IllegalStateException.
 */
package co.alrarix.amoud_expert.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud_expert.R;

public class PendingFragment_ViewBinding implements Unbinder {
  private PendingFragment target;

  @UiThread
  public PendingFragment_ViewBinding(PendingFragment target, View source) {
    // Runs from ButterKnife.bind in onCreateView, before the adapter and listeners are attached.
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.clNoTask = Utils.findRequiredViewAsType(source, R.id.cl_no_task, "field 'clNoTask'", ConstraintLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets a repeat call be detected. It also makes the fragment's
    // null checks on swipeRefreshLayout and clNoTask hold once the view is gone.
    this.target = null;

    target.recyclerView = null;
    target.clNoTask = null;
    target.swipeRefreshLayout = null;
  }
}
