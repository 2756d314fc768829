/*
 * Wraps the inflated fragment_video_results layout and holds typed references to its ScrollView
 * root and five required child views. Both inflate overloads end in bind, and a caller can also
 * pass an already inflated root straight to bind. bind looks up each child by id in a fixed order
 * and throws at the first one that is absent. The constructor is private and only bind calls it,
 * so every instance holds all five views.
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
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentVideoResultsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ThemedButtonView btnReset;

  @NonNull
  public final LinearLayout groupLines;

  @NonNull
  public final TextView quizResultsMention;

  @NonNull
  public final QuizScoreView scoreView;

  @NonNull
  public final TextView textView;

  /**
   * Only bind calls this, after each of the five lookups has returned a non-null view.
   */
  private FragmentVideoResultsBinding(@NonNull ScrollView rootView, @NonNull ThemedButtonView btnReset,
      @NonNull LinearLayout groupLines, @NonNull TextView quizResultsMention,
      @NonNull QuizScoreView scoreView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.groupLines = groupLines;
    this.quizResultsMention = quizResultsMention;
    this.scoreView = scoreView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and that
    // root is what bind needs. A given parent still supplies the root's layout params. If
    // attachToParent is true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_video_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoResultsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view that
    // was not found. For example, if group_lines is absent the checks stop there, the last three
    // are never searched, and the message ends with the resource name for id/group_lines.
    missingId: {
      id = R.id.btn_reset;
      ThemedButtonView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.group_lines;
      LinearLayout groupLines = ViewBindings.findChildViewById(rootView, id);
      if (groupLines == null) {
        break missingId;
      }

      id = R.id.quiz_results_mention;
      TextView quizResultsMention = ViewBindings.findChildViewById(rootView, id);
      if (quizResultsMention == null) {
        break missingId;
      }

      id = R.id.score_view;
      QuizScoreView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ScrollView.
      return new FragmentVideoResultsBinding((ScrollView) rootView, btnReset, groupLines,
          quizResultsMention, scoreView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
