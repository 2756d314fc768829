/*
 * Binds a single progress step item: a circle view, a guideline, and two path views on its left
 * and right. inflate creates the item from its layout resource, optionally attaching it to a
 * parent. bind looks up all four children in order and throws a NullPointerException that names
 * the first missing one, so a returned binding always holds all four views.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ProgressQuizItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View circleProgress;

  /**
   * Guideline is a ConstraintLayout helper; it is found by ID like the visible views and must be
   * present too.
   */
  @NonNull
  public final Guideline guideline05;

  @NonNull
  public final View pathLeft;

  @NonNull
  public final View pathRight;

  private ProgressQuizItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View circleProgress, @NonNull Guideline guideline05, @NonNull View pathLeft,
      @NonNull View pathRight) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.guideline05 = guideline05;
    this.pathLeft = pathLeft;
    this.pathRight = pathRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressQuizItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, so the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressQuizItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_quiz_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressQuizItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order (circle_progress, guideline_05, path_left, path_right), and the
      // first null stops the rest.
      id = R.id.circle_progress;
      View circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.guideline_05;
      Guideline guideline05 = ViewBindings.findChildViewById(rootView, id);
      if (guideline05 == null) {
        break missingId;
      }

      id = R.id.path_left;
      View pathLeft = ViewBindings.findChildViewById(rootView, id);
      if (pathLeft == null) {
        break missingId;
      }

      id = R.id.path_right;
      View pathRight = ViewBindings.findChildViewById(rootView, id);
      if (pathRight == null) {
        break missingId;
      }

      return new ProgressQuizItemBinding((ConstraintLayout) rootView, circleProgress, guideline05,
          pathLeft, pathRight);
    }
    // Example: if guideline_05 is missing, id was last set to guideline_05, and path_left and
    // path_right were never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
