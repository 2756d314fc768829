/*
 * Connects CourseDisciplineListViewHolder to its item view. The constructor looks up the four
 * views by id and stores them in the holder's fields, then resolves five colours from the view's
 * context through ContextCompat. unbind clears the view fields and may run only once.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class CourseDisciplineListViewHolder_ViewBinding implements Unbinder {
  private CourseDisciplineListViewHolder target;

  @UiThread
  public CourseDisciplineListViewHolder_ViewBinding(CourseDisciplineListViewHolder target,
      View source) {
    this.target = target;

    // A required lookup throws when the id is missing, and the quoted field name appears in that
    // error.
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_course_discipline_icon_imageview, "field 'iconImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_course_discipline_title_textview, "field 'titleTextView'", TextView.class);
    target.txtActu = Utils.findRequiredViewAsType(source, R.id.txt_actu, "field 'txtActu'", TextView.class);
    target.layout = Utils.findRequiredView(source, com.jaldevan.balthazar.android.R.id.item_course_discipline_layout, "field 'layout'");
    Context context = source.getContext();
    // colorHighlightTag and colorImageNomadPlus read the same colour resource, so they always hold
    // the same value.
    target.colorHighlightTag = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorOrangeSelected);
    target.colorTextUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorGrey);
    target.colorSelected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorWhite);
    target.colorImageUnselectedEnd = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorIconGradientGreenEnd);
    target.colorImageNomadPlus = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorOrangeSelected);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDisciplineListViewHolder target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four view references are released; the colour ints stay set.
    target.iconImageView = null;
    target.titleTextView = null;
    target.txtActu = null;
    target.layout = null;
  }
}
