/*
 * Binds a subsection item: a ConstraintLayout with a background View, a nested RecyclerView for
 * disciplines and a VerticalTextView title. inflate builds the item and bind resolves these three
 * children by id. bind returns the holder only when all of them exist. The binding only hands back
 * references, and it does not configure the nested list.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.views.VerticalTextView;
import com.jaldevan.balthazar.android.ui.gradeSimulator.R;

public final class ItemGradeSimulatorSubsectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundSubsection;

  /**
   * A list inside a list item. bind attaches no adapter or layout manager, so whoever uses the
   * subsection must set them before the list can show rows.
   */
  @NonNull
  public final RecyclerView recyclerViewDisciplines;

  @NonNull
  public final VerticalTextView txtSubsectionTitle;

  private ItemGradeSimulatorSubsectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundSubsection, @NonNull RecyclerView recyclerViewDisciplines,
      @NonNull VerticalTextView txtSubsectionTitle) {
    this.rootView = rootView;
    this.backgroundSubsection = backgroundSubsection;
    this.recyclerViewDisciplines = recyclerViewDisciplines;
    this.txtSubsectionTitle = txtSubsectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeSimulatorSubsectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeSimulatorSubsectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so that the item root, not the parent, is returned and cast in bind.
    // The parent only contributes layout params unless attachToParent adds the item explicitly.
    View root = inflater.inflate(R.layout.item_grade_simulator_subsection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeSimulatorSubsectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Checks go background_subsection, recycler_view_disciplines, txt_subsection_title, and the
    // block stops at the first one missing.
    missingId: {
      id = R.id.background_subsection;
      View backgroundSubsection = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSubsection == null) {
        break missingId;
      }

      id = R.id.recycler_view_disciplines;
      RecyclerView recyclerViewDisciplines = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDisciplines == null) {
        break missingId;
      }

      id = R.id.txt_subsection_title;
      VerticalTextView txtSubsectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubsectionTitle == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, otherwise a ClassCastException is thrown after all three
      // lookups succeed.
      return new ItemGradeSimulatorSubsectionBinding((ConstraintLayout) rootView,
          backgroundSubsection, recyclerViewDisciplines, txtSubsectionTitle);
    }
    // Converts the failed id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
