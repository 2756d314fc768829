/*
 * Wraps a multi-quiz score row and keeps typed references to its score view, status text and title
 * text, so callers do not search the tree again. inflate builds the view tree and hands it to
 * bind. bind looks up each required child by id and throws if one is absent. The resulting fields
 * are final, and getRoot returns the ConstraintLayout root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ItemLayoutMultiquizScoreBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final QuizScoreView scoreView;

  public final ThemedTextView txtStatus;

  public final TextView txtTitle;

  private ItemLayoutMultiquizScoreBinding(ConstraintLayout rootView, QuizScoreView scoreView,
      ThemedTextView txtStatus, TextView txtTitle) {
    this.rootView = rootView;
    this.scoreView = scoreView;
    this.txtStatus = txtStatus;
    this.txtTitle = txtTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemLayoutMultiquizScoreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLayoutMultiquizScoreBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false lets the inflater derive layout params and still return
    // the row's root rather than the parent; attaching is left to addView.
    View root = inflater.inflate(R.layout.item_layout_multiquiz_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemLayoutMultiquizScoreBinding bind(View rootView) {
    // id always holds the id most recently looked up, so after a break it names the first child
    // that is missing; e.g. if score_view is found but txt_status is not, the exception message
    // names txt_status.
    int id;
    missingId: {
      id = R.id.score_view;
      QuizScoreView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = R.id.txt_status;
      ThemedTextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view error.
      return new ItemLayoutMultiquizScoreBinding((ConstraintLayout) rootView, scoreView, txtStatus,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
