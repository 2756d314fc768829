/*
 * Binds a discipline row that offers a choice: a ConstraintLayout with three TextViews for the
 * selected value, the discipline name and the options text. inflate creates the root and passes it
 * to bind, which requires all three ids and returns the holder only when they resolve. There is no
 * input view here. editSelectedValue is looked up as a TextView, so any TextView subclass placed
 * under that id satisfies it.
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

public final class ItemGradeSimulatorDisciplineWithOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editSelectedValue;

  @NonNull
  public final TextView txtDisciplineWithOptionsName;

  @NonNull
  public final TextView txtOptions;

  private ItemGradeSimulatorDisciplineWithOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editSelectedValue, @NonNull TextView txtDisciplineWithOptionsName,
      @NonNull TextView txtOptions) {
    this.rootView = rootView;
    this.editSelectedValue = editSelectedValue;
    this.txtDisciplineWithOptionsName = txtDisciplineWithOptionsName;
    this.txtOptions = txtOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeSimulatorDisciplineWithOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated detached and its layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeSimulatorDisciplineWithOptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so that the inflated row, not the parent, is returned and bound. An
    // attached result is produced only by the explicit addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_grade_simulator_discipline_with_options, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeSimulatorDisciplineWithOptionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookup order decides which id is reported. If edit_selected_value is missing, the later ids
    // are never checked, even if they are missing too.
    missingId: {
      id = R.id.edit_selected_value;
      TextView editSelectedValue = ViewBindings.findChildViewById(rootView, id);
      if (editSelectedValue == null) {
        break missingId;
      }

      id = R.id.txt_discipline_with_options_name;
      TextView txtDisciplineWithOptionsName = ViewBindings.findChildViewById(rootView, id);
      if (txtDisciplineWithOptionsName == null) {
        break missingId;
      }

      id = R.id.txt_options;
      TextView txtOptions = ViewBindings.findChildViewById(rootView, id);
      if (txtOptions == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. Any other root type throws ClassCastException here,
      // after all three children were found.
      return new ItemGradeSimulatorDisciplineWithOptionsBinding((ConstraintLayout) rootView,
          editSelectedValue, txtDisciplineWithOptionsName, txtOptions);
    }
    // id holds the failed lookup's id, which is resolved to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
