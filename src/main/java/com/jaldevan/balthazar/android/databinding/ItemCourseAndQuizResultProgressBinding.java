/*
 * Binds the item_course_and_quiz_result_progress layout: a ConstraintLayout root with a guideline,
 * a themed linear progress bar, and title and value text views. inflate produces the tree and
 * delegates to bind, which resolves each child by id in a fixed order and throws on the first
 * absent one. The root is exposed twice, as getRoot and as linearLayout6, both the same object.
 */
package com.jaldevan.balthazar.android.databinding;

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

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedLinearProgressBar;

public final class ItemCourseAndQuizResultProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout linearLayout6;

  @NonNull
  public final ThemedLinearProgressBar progressBar;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtValue;

  private ItemCourseAndQuizResultProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ConstraintLayout linearLayout6,
      @NonNull ThemedLinearProgressBar progressBar, @NonNull TextView txtTitle,
      @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.linearLayout6 = linearLayout6;
    this.progressBar = progressBar;
    this.txtTitle = txtTitle;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseAndQuizResultProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseAndQuizResultProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which bind needs; the parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.item_course_and_quiz_result_progress, parent, false);
    if (attachToParent) {
      // A null parent plus attachToParent true raises NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseAndQuizResultProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.guideline;
      // A Guideline is a ConstraintLayout helper with no drawing of its own; it is still bound
      // like any other child, and its absence is still fatal.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Reuses the root instead of searching; a root of any other class throws ClassCastException
      // before progress_bar is checked.
      ConstraintLayout linearLayout6 = (ConstraintLayout) rootView;

      id = R.id.progress_bar;
      ThemedLinearProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_value;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      return new ItemCourseAndQuizResultProgressBinding((ConstraintLayout) rootView, guideline,
          linearLayout6, progressBar, txtTitle, txtValue);
    }
    // Example: with guideline and progress_bar present but txt_title missing, id is R.id.txt_title
    // and txt_value is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
