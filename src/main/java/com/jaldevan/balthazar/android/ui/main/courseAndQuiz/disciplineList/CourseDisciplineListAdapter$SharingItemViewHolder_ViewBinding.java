/*
 * Fills the sharing card holder's txtDescription with the TextView with id txt_description, and
 * clears it again on unbind. The id comes from the com.jaldevan.jaldevan R class, which is the
 * same one named in the holder's @BindView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class CourseDisciplineListAdapter$SharingItemViewHolder_ViewBinding implements Unbinder {
  private CourseDisciplineListAdapter.SharingItemViewHolder target;

  @UiThread
  public CourseDisciplineListAdapter$SharingItemViewHolder_ViewBinding(CourseDisciplineListAdapter.SharingItemViewHolder target, View source) {
    this.target = target;

    // The view is looked up and cast to TextView, and a missing or differently typed view throws
    // here.
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDisciplineListAdapter.SharingItemViewHolder target = this.target;
    // Calling unbind twice throws, because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtDescription = null;

    this.target = null;
  }
}
