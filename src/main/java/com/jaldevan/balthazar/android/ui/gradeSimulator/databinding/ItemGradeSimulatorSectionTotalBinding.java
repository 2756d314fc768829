/*
 * Binds a section total row: a ConstraintLayout holding one TextView for the total value and one
 * for its title. inflate creates the row and passes it to bind. bind finds both children by id and
 * returns the holder, or throws a NullPointerException naming the first id it could not find.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.gradeSimulator.R;

public final class ItemGradeSimulatorSectionTotalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtSectionTotal;

  @NonNull
  public final TextView txtSectionTotalTitle;

  private ItemGradeSimulatorSectionTotalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtSectionTotal, @NonNull TextView txtSectionTotalTitle) {
    this.rootView = rootView;
    this.txtSectionTotal = txtSectionTotal;
    this.txtSectionTotalTitle = txtSectionTotalTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeSimulatorSectionTotalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeSimulatorSectionTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so that the inflater returns the row root that bind casts.
    // Attachment, when requested, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_grade_simulator_section_total, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeSimulatorSectionTotalBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // txt_section_total is checked before txt_section_total_title. If both are absent, only the
    // first appears in the exception.
    missingId: {
      id = R.id.txt_section_total;
      TextView txtSectionTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTotal == null) {
        break missingId;
      }

      id = R.id.txt_section_total_title;
      TextView txtSectionTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTotalTitle == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. Any other root type throws ClassCastException here.
      return new ItemGradeSimulatorSectionTotalBinding((ConstraintLayout) rootView,
          txtSectionTotal, txtSectionTotalTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id is left at the failed lookup, so the message names exactly that missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
