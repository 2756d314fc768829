/*
 * Binds a ConstraintLayout root to its score view and mention text. The binding comes either from
 * inflating the layout through inflate or from wrapping a view the caller already has through
 * bind. Both inflate overloads end in bind, which looks up each required child by ID and builds
 * the binding only when every lookup succeeds.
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
import com.jaldevan.balthazar.android.ui.core.views.ScoreCurveViewGroup;

public final class IncludeLayoutQuizSingleResultsScoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScoreCurveViewGroup scoreView;

  @NonNull
  public final TextView txtMention;

  private IncludeLayoutQuizSingleResultsScoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScoreCurveViewGroup scoreView, @NonNull TextView txtMention) {
    this.rootView = rootView;
    this.scoreView = scoreView;
    this.txtMention = txtMention;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLayoutQuizSingleResultsScoreBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLayoutQuizSingleResultsScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets it supply layout params, while the false flag defers attaching to
    // the addView below. That addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_layout_quiz_single_results_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLayoutQuizSingleResultsScoreBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so leaving this block early reports the first missing
    // child. If score_view is found but txt_mention is not, the message names txt_mention.
    missingId: {
      id = R.id.score_view;
      ScoreCurveViewGroup scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = R.id.txt_mention;
      TextView txtMention = ViewBindings.findChildViewById(rootView, id);
      if (txtMention == null) {
        break missingId;
      }

      return new IncludeLayoutQuizSingleResultsScoreBinding((ConstraintLayout) rootView, scoreView,
          txtMention);
    }
    // Turns the numeric ID into its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
