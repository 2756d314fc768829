/*
 * Binds the quiz score layout to a divider view and two text values, with the same ids and lookup
 * order as ViewQuizScoreBigBinding but inflating view_quiz_score. The inflate overloads create a
 * new root and pass it to bind, which builds the binding only when all three children are found.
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

public final class ViewQuizScoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView txtValue1;

  @NonNull
  public final TextView txtValue2;

  private ViewQuizScoreBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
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
  public static ViewQuizScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is made detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQuizScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only reads parent for layout params; the block below does any
    // attaching.
    View root = inflater.inflate(R.layout.view_quiz_score, parent, false);
    // When attachToParent is true, parent has to be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQuizScoreBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before every lookup, a break carries the missing view's id out of the
    // block; a missing txt_value2 leaves id as R.id.txt_value2.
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

      // Only a ConstraintLayout root passes this cast; any other root throws ClassCastException.
      return new ViewQuizScoreBinding((ConstraintLayout) rootView, divider, txtValue1, txtValue2);
    }
    // The message ends with a resource name such as package:id/txt_value2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
