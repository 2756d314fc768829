/*
 * Binds the adaptive results layout under a ScrollView root: an UnderlineTextView, three
 * LinearLayout groups and a TextView. inflate creates the tree and hands the root to bind. bind
 * finds the five views in order and either builds the binding or throws, naming the first missing
 * id. getRoot then returns the ScrollView for display.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.UnderlineTextView;

public final class DebugFragmentAdaptiveResultsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final UnderlineTextView btnMore;

  @NonNull
  public final LinearLayout groupBest;

  @NonNull
  public final LinearLayout groupQuiz;

  @NonNull
  public final LinearLayout groupScore;

  @NonNull
  public final TextView txtBest;

  /**
   * Only bind constructs instances, so each field refers to a view it found.
   */
  private DebugFragmentAdaptiveResultsBinding(@NonNull ScrollView rootView,
      @NonNull UnderlineTextView btnMore, @NonNull LinearLayout groupBest,
      @NonNull LinearLayout groupQuiz, @NonNull LinearLayout groupScore,
      @NonNull TextView txtBest) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.groupBest = groupBest;
    this.groupQuiz = groupQuiz;
    this.groupScore = groupScore;
    this.txtBest = txtBest;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugFragmentAdaptiveResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugFragmentAdaptiveResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so the root and not the parent comes back and reaches bind; any
    // attachment happens just below.
    View root = inflater.inflate(R.layout.debug_fragment_adaptive_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugFragmentAdaptiveResultsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // The three LinearLayout ids are checked one after another; if group_quiz is absent while
    // group_best is present, id is R.id.group_quiz at the break and group_score is not searched.
    missingId: {
      id = R.id.btn_more;
      UnderlineTextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.group_best;
      LinearLayout groupBest = ViewBindings.findChildViewById(rootView, id);
      if (groupBest == null) {
        break missingId;
      }

      id = R.id.group_quiz;
      LinearLayout groupQuiz = ViewBindings.findChildViewById(rootView, id);
      if (groupQuiz == null) {
        break missingId;
      }

      id = R.id.group_score;
      LinearLayout groupScore = ViewBindings.findChildViewById(rootView, id);
      if (groupScore == null) {
        break missingId;
      }

      id = R.id.txt_best;
      TextView txtBest = ViewBindings.findChildViewById(rootView, id);
      if (txtBest == null) {
        break missingId;
      }

      // The cast needs the root to be a ScrollView; otherwise it throws ClassCastException.
      return new DebugFragmentAdaptiveResultsBinding((ScrollView) rootView, btnMore, groupBest,
          groupQuiz, groupScore, txtBest);
    }
    // The full resource name of the missing id makes up the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
