/*
 * ButterKnife binder that fills the view holder's icon and title fields from the item view by id
 * and nulls them again on unbind.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class SuperDisciplineListAdapter$SuperDisciplineListViewHolder_ViewBinding implements Unbinder {
  private SuperDisciplineListAdapter.SuperDisciplineListViewHolder target;

  @UiThread
  public SuperDisciplineListAdapter$SuperDisciplineListViewHolder_ViewBinding(SuperDisciplineListAdapter.SuperDisciplineListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at bind time when the id is absent or the view has another type, and the
    // quoted field name goes into that failure message.
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_course_discipline_icon_imageview, "field 'iconImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_course_discipline_title_textview, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperDisciplineListAdapter.SuperDisciplineListViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.titleTextView = null;
  }
}
