/*
 * Binds the horizontal quiz score layout, a ConstraintLayout with two text values and no divider,
 * to typed fields. Each inflate overload creates the root from view_quiz_score_horizontal and
 * passes it to bind. bind finds txt_value1, then txt_value2, and throws with the first missing
 * id's name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewQuizScoreHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtValue1;

  @NonNull
  public final TextView txtValue2;

  private ViewQuizScoreHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtValue1, @NonNull TextView txtValue2) {
    this.rootView = rootView;
    this.txtValue1 = txtValue1;
    this.txtValue2 = txtValue2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQuizScoreHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQuizScoreHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, parent only provides layout params; attaching is left to the check below, so the
    // new root is always the one bound.
    View root = inflater.inflate(R.layout.view_quiz_score_horizontal, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQuizScoreHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // id holds the lookup in progress, so after a break it names the absent view.
    missingId: {
      id = R.id.txt_value1;
      TextView txtValue1 = ViewBindings.findChildViewById(rootView, id);
      if (txtValue1 == null) {
        break missingId;
      }

      id = R.id.txt_value2;
      TextView txtValue2 = ViewBindings.findChildViewById(rootView, id);
      if (txtValue2 == null) {
        break missingId;
      }

      // The root has to be a ConstraintLayout, or the cast throws ClassCastException.
      return new ViewQuizScoreHorizontalBinding((ConstraintLayout) rootView, txtValue1, txtValue2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
