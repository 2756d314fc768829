/*
 * Links a missing-content row's update button to its view holder: a debounced click on btn_update
 * calls onItemClicked, and unbind detaches the listener and drops both references.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class CourseDisciplineListAdapter$MissingContentViewHolder_ViewBinding implements Unbinder {
  private CourseDisciplineListAdapter.MissingContentViewHolder target;

  /**
   * The button is kept only so that unbind can remove its click listener.
   */
  private View view7f0a00c4;

  @UiThread
  public CourseDisciplineListAdapter$MissingContentViewHolder_ViewBinding(final CourseDisciplineListAdapter.MissingContentViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no btn_update, so a layout change shows up when
    // the holder is created.
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'onItemClicked'");
    view7f0a00c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDisciplineListAdapter.MissingContentViewHolder target = this.target;
    // A second unbind throws, because the target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view7f0a00c4.setOnClickListener(null);
    view7f0a00c4 = null;

    this.target = null;
  }
}
