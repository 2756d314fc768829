/*
 * Binds one discipline row of the simulator: a ConstraintLayout holding a Guideline, a
 * GradeInputView, and text views for the coefficient and the discipline name. The two inflate
 * overloads produce the row root and pass it to bind. bind resolves its four children by id and
 * returns the holder once all of them are found. The Guideline is checked like the others, so
 * removing it from the layout makes bind throw even though it only positions other views.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.gradeSimulator.R;
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeInputView;

public final class ItemGradeSimulatorDisciplineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline08;

  @NonNull
  public final GradeInputView inputValue;

  @NonNull
  public final TextView txtCoeff;

  @NonNull
  public final TextView txtDisciplineName;

  private ItemGradeSimulatorDisciplineBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline08, @NonNull GradeInputView inputValue,
      @NonNull TextView txtCoeff, @NonNull TextView txtDisciplineName) {
    this.rootView = rootView;
    this.guideline08 = guideline08;
    this.inputValue = inputValue;
    this.txtCoeff = txtCoeff;
    this.txtDisciplineName = txtDisciplineName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeSimulatorDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeSimulatorDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the root by hand keeps the returned root
    // equal to the row itself. Passing true to LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.item_grade_simulator_discipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeSimulatorDisciplineBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.guideline_08;
      Guideline guideline08 = ViewBindings.findChildViewById(rootView, id);
      if (guideline08 == null) {
        break missingId;
      }

      id = R.id.input_value;
      // findChildViewById is generic, so the match is cast to GradeInputView on assignment. A view
      // of another class under input_value throws ClassCastException rather than being reported as
      // missing.
      GradeInputView inputValue = ViewBindings.findChildViewById(rootView, id);
      if (inputValue == null) {
        break missingId;
      }

      id = R.id.txt_coeff;
      TextView txtCoeff = ViewBindings.findChildViewById(rootView, id);
      if (txtCoeff == null) {
        break missingId;
      }

      id = R.id.txt_discipline_name;
      TextView txtDisciplineName = ViewBindings.findChildViewById(rootView, id);
      if (txtDisciplineName == null) {
        break missingId;
      }

      return new ItemGradeSimulatorDisciplineBinding((ConstraintLayout) rootView, guideline08,
          inputValue, txtCoeff, txtDisciplineName);
    }
    // For example, a row without txt_coeff leaves id at R.id.txt_coeff, and getResourceName turns
    // that into its package-qualified id/txt_coeff name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
