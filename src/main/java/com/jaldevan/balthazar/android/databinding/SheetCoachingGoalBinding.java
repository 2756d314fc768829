/*
 * Binds a coaching goal sheet with a title, a description, a radio group, a goal progress bar and
 * a themed validate button under a ConstraintLayout root. inflate creates the tree from the layout
 * resource and passes the root to bind. bind searches for each of the five children by ID in order
 * and builds the binding only if all are found. The first missing child ends the search with a
 * NullPointerException carrying its resource name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class SheetCoachingGoalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButtonView btnValidate;

  @NonNull
  public final ProgressBar progressBarGoal;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private SheetCoachingGoalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedButtonView btnValidate, @NonNull ProgressBar progressBarGoal,
      @NonNull RadioGroup radioGroup, @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.progressBarGoal = progressBarGoal;
    this.radioGroup = radioGroup;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetCoachingGoalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCoachingGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so parent only provides layout params. When attachToParent
    // is true, the root is added through addView after inflation and before binding.
    View root = inflater.inflate(R.layout.sheet_coaching_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetCoachingGoalBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup leaves the block through break. So the code after the block runs only on
    // failure, and the return inside runs only when all lookups succeed.
    missingId: {
      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.progress_bar_goal;
      ProgressBar progressBarGoal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGoal == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // txt_description is searched after radio_group, so a sheet lacking both reports
      // radio_group.
      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the last step; a different root type throws
      // ClassCastException even when all children were found.
      return new SheetCoachingGoalBinding((ConstraintLayout) rootView, btnValidate, progressBarGoal,
          radioGroup, txtDescription, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
