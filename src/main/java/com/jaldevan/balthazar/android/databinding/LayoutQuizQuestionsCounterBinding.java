/*
 * Binds the quiz question counter layout: a current-position label, a total label and a progress
 * bar, plus the root container exposed a second time as groupProgression. inflate builds the tree
 * from the layout resource, and bind fills the fields. bind throws a NullPointerException that
 * names the first required child it cannot find, so callers receive either all the views or an
 * exception.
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
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar;

public final class LayoutQuizQuestionsCounterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; bind assigns both from the one root.
   */
  @NonNull
  public final ConstraintLayout groupProgression;

  @NonNull
  public final TextView questionQuizProgressionCurrentTextview;

  @NonNull
  public final LinearProgressBar questionQuizProgressionProgressbar;

  @NonNull
  public final TextView questionQuizProgressionTotalTextview;

  private LayoutQuizQuestionsCounterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout groupProgression,
      @NonNull TextView questionQuizProgressionCurrentTextview,
      @NonNull LinearProgressBar questionQuizProgressionProgressbar,
      @NonNull TextView questionQuizProgressionTotalTextview) {
    this.rootView = rootView;
    this.groupProgression = groupProgression;
    this.questionQuizProgressionCurrentTextview = questionQuizProgressionCurrentTextview;
    this.questionQuizProgressionProgressbar = questionQuizProgressionProgressbar;
    this.questionQuizProgressionTotalTextview = questionQuizProgressionTotalTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQuizQuestionsCounterBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, so the caller is left to add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQuizQuestionsCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so that parent only supplies layout params; attaching
    // is handled just after.
    View root = inflater.inflate(R.layout.layout_quiz_questions_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQuizQuestionsCounterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself carries this ID, and ViewBindings.findChildViewById only searches
      // children, so the root is cast instead of looked up. This cast runs before any check and
      // throws ClassCastException for a root that is not a ConstraintLayout.
      final ConstraintLayout groupProgression = (ConstraintLayout) rootView;

      id = R.id.question_quiz_progression_current_textview;
      TextView questionQuizProgressionCurrentTextview = ViewBindings.findChildViewById(rootView, id);
      if (questionQuizProgressionCurrentTextview == null) {
        break missingId;
      }

      id = R.id.question_quiz_progression_progressbar;
      LinearProgressBar questionQuizProgressionProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (questionQuizProgressionProgressbar == null) {
        break missingId;
      }

      id = R.id.question_quiz_progression_total_textview;
      TextView questionQuizProgressionTotalTextview = ViewBindings.findChildViewById(rootView, id);
      if (questionQuizProgressionTotalTextview == null) {
        break missingId;
      }

      // rootView is cast again for the root field; it is the same object as groupProgression.
      return new LayoutQuizQuestionsCounterBinding((ConstraintLayout) rootView, groupProgression,
          questionQuizProgressionCurrentTextview, questionQuizProgressionProgressbar,
          questionQuizProgressionTotalTextview);
    }
    // Example: with both labels present but the progress bar missing, id still equals
    // question_quiz_progression_progressbar here, and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
