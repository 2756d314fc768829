/*
 * Binds a section title row: a ConstraintLayout with TextViews for the section title, the
 * coefficient column label and the grade column label. Either inflate overload builds the row
 * detached or adds it to a given parent, then calls bind. bind resolves the three labels by id and
 * constructs the holder only when none is missing.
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

public final class ItemGradeSimulatorSectionTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtCoeffLabel;

  @NonNull
  public final TextView txtGradeLabel;

  @NonNull
  public final TextView txtSectionTitle;

  private ItemGradeSimulatorSectionTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtCoeffLabel, @NonNull TextView txtGradeLabel,
      @NonNull TextView txtSectionTitle) {
    this.rootView = rootView;
    this.txtCoeffLabel = txtCoeffLabel;
    this.txtGradeLabel = txtGradeLabel;
    this.txtSectionTitle = txtSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeSimulatorSectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeSimulatorSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row itself rather than the parent because attach is set to false. The parent,
    // when present, only provides layout params until the explicit addView.
    View root = inflater.inflate(R.layout.item_grade_simulator_section_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeSimulatorSectionTitleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in the order txt_coeff_label, txt_grade_label, txt_section_title. If the first
    // two exist but the title does not, the message names txt_section_title.
    missingId: {
      id = R.id.txt_coeff_label;
      TextView txtCoeffLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtCoeffLabel == null) {
        break missingId;
      }

      id = R.id.txt_grade_label;
      TextView txtGradeLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtGradeLabel == null) {
        break missingId;
      }

      id = R.id.txt_section_title;
      TextView txtSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. A different root type throws ClassCastException
      // rather than the missing-view message.
      return new ItemGradeSimulatorSectionTitleBinding((ConstraintLayout) rootView, txtCoeffLabel,
          txtGradeLabel, txtSectionTitle);
    }
    // The message uses the id of the failed lookup, turned into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
