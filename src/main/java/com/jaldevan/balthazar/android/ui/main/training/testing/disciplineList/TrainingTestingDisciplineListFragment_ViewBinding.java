/*
 * Binds the fragment's recycler view, error view and progress bar from the inflated layout, and
 * clears those fields again on unbind.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class TrainingTestingDisciplineListFragment_ViewBinding implements Unbinder {
  private TrainingTestingDisciplineListFragment target;

  @UiThread
  public TrainingTestingDisciplineListFragment_ViewBinding(
      TrainingTestingDisciplineListFragment target, View source) {
    this.target = target;

    // findRequired lookups throw if a view is missing or has the wrong type, and the quoted field
    // name goes into the error message.
    target.disciplineRecyclerView = Utils.findRequiredViewAsType(source, R.id.training_testing_discipline_list_recyclerview, "field 'disciplineRecyclerView'", RecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.training_testing_discipline_list_errorview, "field 'errorView'", ErrorView.class);
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.jaldevan.R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingTestingDisciplineListFragment target = this.target;
    // target is nulled before the fields are cleared, so any second unbind fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no view references after its view is
    // destroyed.
    target.disciplineRecyclerView = null;
    target.errorView = null;
    target.progressBar = null;
  }
}
