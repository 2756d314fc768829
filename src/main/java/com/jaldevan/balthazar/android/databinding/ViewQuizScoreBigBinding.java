/*
 * Binds the large quiz score layout, a ConstraintLayout with a divider view and two text values,
 * to typed fields. The inflate overloads build a new root from view_quiz_score_big and pass it to
 * bind. bind checks the divider, txt_value1 and txt_value2 in that order and reports the first one
 * missing.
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

public final class ViewQuizScoreBigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView txtValue1;

  @NonNull
  public final TextView txtValue2;

  private ViewQuizScoreBigBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView txtValue1, @NonNull TextView txtValue2) {
    this.rootView = rootView;
    this.divider = divider;
    this.txtValue1 = txtValue1;
    this.txtValue2 = txtValue2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQuizScoreBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the root without a parent, so it is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQuizScoreBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False goes to the inflater so parent only supplies layout params; attaching, if asked for,
    // happens by hand next.
    View root = inflater.inflate(R.layout.view_quiz_score_big, parent, false);
    // attachToParent set to true needs a non-null parent, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQuizScoreBigBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id as the first view that was not
    // found, e.g. R.id.txt_value1 when the divider exists but txt_value1 does not.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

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

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewQuizScoreBigBinding((ConstraintLayout) rootView, divider, txtValue1, txtValue2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
