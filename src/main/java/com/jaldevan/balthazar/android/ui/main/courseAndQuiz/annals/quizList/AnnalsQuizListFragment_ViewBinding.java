/*
 * Looks up the list and progress views of an AnnalsQuizListFragment from its root view and writes
 * them into the fragment's fields, then nulls them again on unbind. Both views are required, so a
 * layout lacking either makes the constructor throw, naming the field in the message.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class AnnalsQuizListFragment_ViewBinding implements Unbinder {
  private AnnalsQuizListFragment target;

  @UiThread
  public AnnalsQuizListFragment_ViewBinding(AnnalsQuizListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnalsQuizListFragment target = this.target;
    // The target is cleared before the fields, so only the first unbind succeeds and any later
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
