/*
 * ButterKnife binder that fills the fragment's error view, recycler view and progress bar from its
 * layout by id, and nulls them on unbind.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.jaldevan.R;

public class SuperDisciplineListFragment_ViewBinding implements Unbinder {
  private SuperDisciplineListFragment target;

  @UiThread
  public SuperDisciplineListFragment_ViewBinding(SuperDisciplineListFragment target, View source) {
    this.target = target;

    // These two lookups also check the view's class and fail when it differs.
    target.errorView = Utils.findRequiredViewAsType(source, R.id.list_errorview, "field 'errorView'", ErrorView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // The progress bar field is a plain View, so only its presence is checked, not its type.
    target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperDisciplineListFragment target = this.target;
    // Target is cleared before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
